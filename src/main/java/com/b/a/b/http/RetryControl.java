package com.b.a.b.http;

/**
 * Lifecycle hooks the downloader uses to reach the embedded server.
 */
public interface RetryControl {
    public boolean tryReconnect();

    public void resetRetries();

    public int getRetryCount();
}
