/*
 * Start, stop and port of the server behind a downloader.
 */
package com.b.a.b.http;

public interface RetryControl {
    public boolean start();

    public void stop();

    public int getPort();
}
