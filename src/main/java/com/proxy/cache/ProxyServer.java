package com.proxy.cache;

public interface ProxyServer
{
	public boolean isRunning();

	public int getPort();

	public String getHost();

	public void onStart(ProxyTransfer transfer);

	public SessionSettings createSettings(RequestInfo requestInfo);

	public void stop();
}
