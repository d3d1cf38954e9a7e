/*
 * Per-request hooks the caching server drives: it records the request and response, reports
 * errors, adjusts the outbound connection and may tee the body into cache.
 */
package com.b.a.b.http;

import com.proxy.cache.ErrorCode;
import com.proxy.cache.ProxyTransfer;
import com.proxy.cache.RequestInfo;
import com.proxy.cache.ResponseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

interface CacheEntry extends ProxyTransfer {
    /**
     * A null return tells the server to send the original stream unwrapped.
     */
    public InputStream wrapStream(Executor executor, InputStream input) throws IOException;

    public void setError(ErrorCode code, Exception cause);

    public void setRequest(RequestInfo info);

    public void setResponse(ResponseInfo info);

    public void configure(HttpURLConnection conn);

    public String getUrl();

    public void stopCaching();
}
