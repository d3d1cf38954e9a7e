/*
 * Local proxy server: start, stop, port, session ids, stopping a transfer's caching, and default
 * request settings.
 */
package com.proxy.cache;

public interface ProxyServer
{
	public boolean start();

	public int getPort();

	public String newSessionId();

	public void stopCaching(ProxyTransfer transfer);

	public SessionSettings createSettings(RequestInfo requestInfo);

	public void stop();
}
