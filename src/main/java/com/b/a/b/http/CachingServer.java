/*
 * Serves each incoming request by asking the downloader for a cache entry, fetching the entry's
 * URL upstream and streaming the reply back through a CachedResponse, while the entry may tee the
 * body into cache. The entry is told of the request, then of the response, and each failure path
 * reports one error code to it: NETWORK_ERROR when the fetch throws, CACHE_ERROR when opening or
 * wrapping the body throws, and SYSTEM_ERROR for a status NanoHTTPD cannot express. The downloader
 * must be set before the server handles requests.
 */
package com.b.a.b.http;

import android.util.Log;

import com.proxy.cache.ErrorCode;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class CachingServer extends NanoHTTPD {
    private UrlDownloader downloader;

    public CachingServer(int port) {
        super(port);
    }

    public CachingServer(String hostname, int port) {
        super(hostname, port);
    }

    private void logError(Exception e) {
        Log.w(getClass().getName(), e);
    }

    @Override
    public Response serve(IHTTPSession session) {
        RequestAdapter requestAdapter = new RequestAdapter(session);
        CacheEntry cacheEntry = getDownloader().createCacheEntry(requestAdapter);

        // No entry means the delegate gave no settings or no URL, so the request is answered 404.
        if (cacheEntry == null) {
            return new Response(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }

        cacheEntry.setRequest(requestAdapter);
        StreamResponse responseInfo = null;
        IOException ioException = null;

        try {
            // The upstream URL comes from the entry's settings, not from the incoming request
            // path.
            URL url = new URL(cacheEntry.getUrl());
            responseInfo = getDownloader().execute(cacheEntry, url, requestAdapter);
        } catch (IOException e) {
            ioException = e;
            logError(ioException);
        }

        // A null response here means the fetch threw; that case falls to the NETWORK_ERROR reply
        // at the end.
        if (responseInfo != null) {
            cacheEntry.setResponse(responseInfo);
            InputStream inputStream = null;

            try {
                inputStream = responseInfo.openStream();
                InputStream cacheStream = cacheEntry.wrapStream(getDownloader().getExecutor(), inputStream);

                // A null wrapper means nothing is being cached, so the client reads the upstream
                // stream directly.
                if (cacheStream == null) {
                    cacheStream = inputStream;
                }

                boolean isValidStatus = false;

                // The upstream code must match one of NanoHTTPD's Status values; an unmatched code
                // closes the stream and becomes a 500.
                for (Response.Status status : Response.Status.values()) {
                    if (status.getRequestStatus() == responseInfo.getStatusCode()) {
                        isValidStatus = true;
                        break;
                    }
                }

                if (isValidStatus) {
                    return new CachedResponse(responseInfo, cacheStream);
                }

                // fall through case:
                try {
                    cacheStream.close();
                } catch (IOException e) {
                }

                cacheEntry.setError(ErrorCode.SYSTEM_ERROR, null);
                return new Response(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Internal Server Error");
            } catch (IOException e) {
                logError(e);

                // Only the raw stream is closed here, because the wrapping step may be what
                // failed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignore) {
                    }
                }

                cacheEntry.setError(ErrorCode.CACHE_ERROR, e);
                return new Response(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Internal Server Error");
            }
        }

        cacheEntry.setError(ErrorCode.NETWORK_ERROR, ioException);
        return new Response(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Internal Server Error");
    }

    public UrlDownloader getDownloader() {
        return downloader;
    }

    public void setDownloader(UrlDownloader downloader) {
        this.downloader = downloader;
        // Exposes the server's start, stop and listening port; a failed start makes start return
        // false.
        downloader.setRetryControl(new RetryControl() {
            @Override
            public boolean start() {
                boolean started = true;

                try {
                    CachingServer.this.start();
                } catch (IOException e) {
                    started = false;
                }

                return started;
            }

            @Override
            public void stop() {
                CachingServer.this.stop();
            }

            @Override
            public int getPort() {
                return CachingServer.this.getListeningPort();
            }
        });
    }
}
