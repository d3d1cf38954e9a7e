/*
 * Fetches upstream for the caching server and acts as the public ProxyServer handle.
 * createCacheEntry asks the delegate for session settings for each request. execute opens an
 * HttpURLConnection, copies the request headers except proxy and hop-by-hop ones, lets the entry
 * adjust the connection, sends a POST body, and wraps the reply. Start, stop and port are passed
 * to the RetryControl set by the server, so setRetryControl must run first.
 */
package com.b.a.b.http;

import android.text.TextUtils;

import com.proxy.cache.ProxyDelegate;
import com.proxy.cache.ProxyServer;
import com.proxy.cache.ProxyTransfer;
import com.proxy.cache.RequestInfo;
import com.proxy.cache.SessionSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UrlDownloader implements ProxyServer {
    /**
     * Runs the copy tasks that tee response bodies into cache.
     */
    private Executor executor;
    private ProxyDelegate cache;
    private RetryControl retryControl;

    private UrlDownloader() {
    }

    public UrlDownloader(ProxyDelegate cache) {
        // Core of 5 threads that grows to 128 without queueing, so each streamed body's copy
        // task starts at once.
        this(new ThreadPoolExecutor(5, 128, 10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()), cache);
    }

    public UrlDownloader(Executor executor, ProxyDelegate cache) {
        this.executor = executor;
        this.cache = cache;
    }

    /**
     * Splits comma-separated lists, lowercases names and drops null or empty values, so
     * membership checks against lowercased header names match.
     */
    private Collection<String> normalizeNames(Collection<String> names) {
        List<String> result = new ArrayList<String>(names.size());
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                // For example, the values keep-alive, X-Trace give the names keep-alive and
                // x-trace.
                for (String token : name.split(",")) {
                    result.add(token.trim().toLowerCase());
                }
            }
        }
        return result;
    }

    private void configureConnection(final CacheEntry entry, final HttpURLConnection conn, RequestBody requestBody) throws IOException {
        // Names listed in the request's Connection header apply only to this hop and are not
        // forwarded.
        Collection<String> connectionHeaderNames = normalizeNames(requestBody.getHeaders("connection"));

        for (String headerName : requestBody.getHeaderNames()) {
            if (headerName != null) {
                String name = headerName.toLowerCase();

                // Skips proxy-*, x-caching-proxy-*, connection, host and any name the Connection
                // header listed; host is left for the connection to set from the URL.
                if (!name.startsWith("proxy-") && !headerName.toLowerCase().startsWith("x-caching-proxy-")
                        && !name.equals("connection") && !name.equalsIgnoreCase("host") && !connectionHeaderNames.contains(name)) {
                    StringBuilder headerValue = new StringBuilder();

                    // Repeated values are joined with a comma and a space into one request
                    // property.
                    for (String value : requestBody.getHeaders(headerName)) {
                        if (headerValue.length() > 0) {
                            headerValue.append(", ");
                        }
                        headerValue.append(value);
                    }

                    conn.setRequestProperty(headerName, headerValue.toString());

                }
            }
        }

        // Upstream is also asked to close, matching the connection: close sent to the client.
        conn.setRequestProperty("connection", "close");

        conn.setRequestMethod(requestBody.getMethod());
        conn.setDefaultUseCaches(false);
        conn.setDoInput(true);
        conn.setInstanceFollowRedirects(true);
        conn.setConnectTimeout(60000);

        // Runs after the defaults above, so a session's timeout and redirect settings win.
        entry.configure(conn);

        // Only POST sends a request body; every other method connects with none.
        if (requestBody.getMethod().equalsIgnoreCase("POST")) {
            writeBody(conn, requestBody);
        } else {
            conn.connect();
        }
    }

    private void writeBody(URLConnection conn, RequestBody body)
            throws IOException {
        conn.setDoOutput(true);
        conn.connect();

        InputStream inputStream = body.openStream();
        OutputStream output = conn.getOutputStream();
        // The buffer is the available count clamped to 1 KiB to 64 KiB: 0 available gives 1024,
        // and 200000 gives 65536.
        byte[] buffer = new byte[Math.max(Math.min(inputStream.available(), 64 * 1024), 1024)];
        int bytesRead;

        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } finally {
            // Closing the output ends the upload; the request's input stream is not closed here.
            output.close();
        }
    }

    private RetryControl getRetryControl() {
        return retryControl;
    }

    private StreamResponse getNotFound() {
        return FallbackResponse.notFound;
    }

    StreamResponse execute(final CacheEntry entry, URL url, RequestBody requestBody) throws IOException {
        URLConnection connection = url.openConnection();

        // A non-HTTP URL (file:, ftp:) is answered 404.
        if (!(connection instanceof HttpURLConnection)) {
            return getNotFound();
        }

        HttpURLConnection urlConnection = (HttpURLConnection) connection;
        configureConnection(entry, urlConnection, requestBody);
        // Building the response reads the status, which waits for upstream to reply.
        return new ConnectionResponse(urlConnection);
    }

    @Override
    public SessionSettings createSettings(RequestInfo requestInfo) {
        SessionSettings settings = new SessionSettings();
        settings.sessionId = newSessionId();
        settings.uri = requestInfo.getUrl();
        return settings;
    }

    void setRetryControl(RetryControl retryControl) {
        this.retryControl = retryControl;
    }

    /**
     * Casts to CacheEntry, so only transfers made by this downloader may be passed.
     */
    @Override
    public void stopCaching(ProxyTransfer proxyTransfer) {
        ((CacheEntry) proxyTransfer).stopCaching();
    }

    @Override
    public boolean start() {
        // Delegates to the server's start hook; throws NullPointerException if no RetryControl
        // was set.
        return getRetryControl().start();
    }

    CacheEntry createCacheEntry(RequestInfo requestInfo) {
        requestInfo.getUrl();
        SessionSettings settings = cache.proxySettingsForRequest(this, requestInfo);

        // Settings with no URI mean the request is not proxied, and the server answers 404.
        if (settings != null && !TextUtils.isEmpty(settings.uri)) {
            return new FileCacheEntry(settings, cache);
        }

        return null;
    }

    @Override
    public void stop() {
        getRetryControl().stop();
    }

    @Override
    public int getPort() {
        return retryControl.getPort();
    }

    @Override
    public String newSessionId() {
        // A random UUID string, so each session gets a fresh id.
        return UUID.randomUUID().toString();
    }

    public Executor getExecutor() {
        return executor;
    }
}
