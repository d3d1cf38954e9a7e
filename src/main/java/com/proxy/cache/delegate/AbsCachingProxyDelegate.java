/*
 * Proxy delegate driven by query parameters on the proxy URL, as written by ProxyUriBuilder.
 * proxySettingsForRequest reads the session id, target URI, cache paths and keep-caching flag, and
 * passes the paths and flag on in a Bundle under BUNDLE_KEY in the settings extras. Per-transfer
 * state lives in a Bundle stored as the BUNDLE_KEY attribute. onResponse turns caching on only for
 * HTTP 200, and the cache file and keep-caching queries read their answers from that Bundle,
 * falling back to null or false when nothing was stored.
 */
package com.proxy.cache.delegate;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.proxy.cache.ProxyDelegate;
import com.proxy.cache.ProxyServer;
import com.proxy.cache.RequestInfo;
import com.proxy.cache.ResponseInfo;
import com.proxy.cache.ProxyTransfer;
import com.proxy.cache.SessionSettings;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class AbsCachingProxyDelegate implements ProxyDelegate {
    public static final String BUNDLE_KEY = "AbsCachingProxyDelegate.bundle";
    /**
     * CACHE_ENABLED_KEY, CACHE_FILE_KEY, KEEP_CACHING_KEY and TMP_FILE_KEY name Bundle entries;
     * DST, KPC, SID, TMP and URI name query parameters.
     */
    public static final String CACHE_ENABLED_KEY = "cacheEnabled";
    public static final String CACHE_FILE_KEY = "cacheFile";
    public static final String DST_KEY = "dst";
    public static final String KEEP_CACHING_KEY = "keepCaching";
    public static final String KPC_KEY = "kpc";
    public static final String SID_KEY = "sid";
    public static final String TMP_FILE_KEY = "tmpFile";
    public static final String TMP_KEY = "tmp";
    public static final String URI_KEY = "uri";
    /**
     * Volatile so a change made on one thread is seen by callbacks running on other threads.
     */
    public volatile boolean loggingEnabled;
    /**
     * Runtime class name, so subclasses log under their own name.
     */
    protected String tag = getClass().getSimpleName();

    /**
     * Synchronized so two threads cannot each create and store a different Bundle for one
     * transfer. With create false, a missing Bundle comes back empty and unattached, so reads get
     * their defaults without adding state.
     */
    protected synchronized Bundle getOrCreateBundle(ProxyTransfer transfer, boolean create) {
        Bundle bundle;
        bundle = (Bundle) transfer.getAttribute(BUNDLE_KEY);
        if (bundle == null) {
            bundle = new Bundle();
            if (create) {
                transfer.setAttribute(BUNDLE_KEY, bundle);
            }
        }
        return bundle;
    }

    @Override
    public SessionSettings proxySettingsForRequest(ProxyServer proxy, RequestInfo requestInfo) {
        log(this.tag, "proxySessionSettingsForRequest: " + requestInfo.getUrl());
        SessionSettings settings = new SessionSettings();
        Uri uri = Uri.parse(requestInfo.getUrl());
        settings.sessionId = uri.getQueryParameter(SID_KEY);
        settings.uri = uri.getQueryParameter(URI_KEY);
        // If sid or uri is missing or empty, the server builds the settings itself and no Bundle
        // is attached.
        if (TextUtils.isEmpty(settings.sessionId) || TextUtils.isEmpty(settings.uri)) {
            return proxy.createSettings(requestInfo);
        }
        Bundle bundle = new Bundle();
        // dst or tmp may be absent, leaving null paths that make the cache file getters return
        // null.
        putCacheLocations(bundle, uri.getQueryParameter(DST_KEY), uri.getQueryParameter(TMP_KEY));
        // Only the exact string true turns keep-caching on; TRUE or 1 count as false.
        putKeepCaching(bundle, "true".equals(uri.getQueryParameter(KPC_KEY)));
        Map<Object, Object> map = new HashMap<>();
        map.put(BUNDLE_KEY, bundle);
        settings.extras = map;
        return settings;
    }

    @Override
    public void onStart(ProxyTransfer transfer) {
        log(this.tag, "onStart: " + transfer.getId());
    }

    @Override
    public void onProgress(ProxyTransfer transfer, long numBytesRead) {
    }

    private void putCacheLocations(Bundle bundle, String cacheLocation, String temporaryCacheLocation) {
        bundle.putString(CACHE_FILE_KEY, cacheLocation);
        bundle.putString(TMP_FILE_KEY, temporaryCacheLocation);
    }

    protected void putCacheLocations(ProxyTransfer transfer, String cacheFile, String tmpFile) {
        putCacheLocations(getBundle(transfer), cacheFile, tmpFile);
    }

    private void putKeepCaching(Bundle bundle, boolean keepCaching) {
        bundle.putBoolean(KEEP_CACHING_KEY, keepCaching);
    }

    protected void log(String tag, String message) {
        if (this.loggingEnabled) {
            Log.d(tag, message);
        }
    }

    @Override
    public void onResponse(ProxyTransfer transfer) {
        ResponseInfo response = transfer.getResponse();
        log(this.tag, "onReceiveHttpResponse: " + transfer.getId() + " status=" + response.getStatusCode() + " expected-content-length=" + response.getContentLength());
        // A 206 partial response or any redirect disables caching, so getTemporaryCacheFile then
        // returns null.
        setCacheEnabled(transfer, response.getStatusCode() == HttpURLConnection.HTTP_OK);
    }

    protected void setCacheEnabled(ProxyTransfer transfer, boolean enabled) {
        getBundle(transfer).putBoolean(CACHE_ENABLED_KEY, enabled);
    }

    @Override
    public void onComplete(ProxyTransfer transfer) {
        log(this.tag, "onComplete: " + transfer.getId() + " " + transfer.getBytesWritten() + " bytes written");
    }

    protected void setKeepCaching(ProxyTransfer transfer, boolean keepCaching) {
        putKeepCaching(getBundle(transfer), keepCaching);
    }

    @Override
    public void onFailure(ProxyTransfer transfer) {
        log(this.tag, "onFailure: " + transfer.getId());
    }

    @Override
    public File getTemporaryCacheFile(ProxyTransfer transfer) {
        // No file is offered unless onResponse enabled caching for this transfer.
        File file = null;
        if (isCacheEnabled(transfer)) {
            String path = getBundle(transfer).getString(TMP_FILE_KEY);
            file = path == null ? null : new File(path);
        }
        log(this.tag, "getTemporaryCacheLocation: " + transfer.getId() + " " + file);
        return file;
    }

    @Override
    public File getFinalCacheFile(ProxyTransfer transfer) {
        // Unlike the temporary file, this path is returned whether or not caching was enabled.
        String path = getBundle(transfer).getString(CACHE_FILE_KEY);
        File file = path == null ? null : new File(path);
        log(this.tag, "getFinalCacheLocation: " + transfer.getId() + " " + file);
        return file;
    }

    @Override
    public boolean shouldKeepCaching(ProxyTransfer transfer) {
        boolean caching = isKeepCaching(transfer);
        log(this.tag, "shouldKeepCachingOnClientSideClose: " + transfer.getId() + " " + caching);
        return caching;
    }

    protected Bundle getBundle(ProxyTransfer transfer) {
        return getOrCreateBundle(transfer, true);
    }

    /**
     * Reads without creating a Bundle, so an untouched transfer reports false.
     */
    protected boolean isCacheEnabled(ProxyTransfer transfer) {
        return getOrCreateBundle(transfer, false).getBoolean(CACHE_ENABLED_KEY, false);
    }

    protected boolean isKeepCaching(ProxyTransfer transfer) {
        return getOrCreateBundle(transfer, false).getBoolean(KEEP_CACHING_KEY, false);
    }
}
