/*
 * Callbacks a caching proxy makes per transfer: start, progress, response, completion or failure,
 * plus which cache files to use, whether to keep caching, and a request's session settings.
 */
package com.proxy.cache;

import java.io.File;

public interface ProxyDelegate {
    void onStart(ProxyTransfer proxyTransfer);

    void onProgress(ProxyTransfer proxyTransfer, long bytesRead);

    void onResponse(ProxyTransfer proxyTransfer);

    void onComplete(ProxyTransfer proxyTransfer);

    void onFailure(ProxyTransfer proxyTransfer);

    File getTemporaryCacheFile(ProxyTransfer proxyTransfer);

    File getFinalCacheFile(ProxyTransfer proxyTransfer);

    boolean shouldKeepCaching(ProxyTransfer proxyTransfer);

    SessionSettings proxySettingsForRequest(ProxyServer proxyServer, RequestInfo requestInfo);
}
