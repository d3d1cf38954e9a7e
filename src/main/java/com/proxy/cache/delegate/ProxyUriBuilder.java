/*
 * Builds the proxy URL whose query parameters AbsCachingProxyDelegate.proxySettingsForRequest
 * reads back: session id, target URI, final and temporary cache paths, and the keep-caching flag.
 * Setters fill fields and return the builder, and build appends all five parameters to the base
 * proxy URI, keeping any query it already has.
 */
package com.proxy.cache.delegate;

import android.net.Uri;

import java.io.File;

public class ProxyUriBuilder {
    private Uri uri;
    private String sessionId;
    /**
     * Defaults to true, although the delegate treats a missing kpc as false; build always writes
     * kpc, so this default applies.
     */
    private boolean keepCaching = true;
    private String targetUri;
    private String cacheFile;
    private String tmpFile;

    private ProxyUriBuilder() {
    }

    public ProxyUriBuilder(Uri proxyUri) {
        this.uri = proxyUri;
    }

    /**
     * Copies every field, so the copy can change session or files without touching the original.
     */
    public ProxyUriBuilder(ProxyUriBuilder proxyUriBuilder) {
        this.uri = proxyUriBuilder.uri;
        this.sessionId = proxyUriBuilder.sessionId;
        this.targetUri = proxyUriBuilder.targetUri;
        this.cacheFile = proxyUriBuilder.cacheFile;
        this.tmpFile = proxyUriBuilder.tmpFile;
        this.keepCaching = proxyUriBuilder.keepCaching;
    }

    public Uri build() {
        // appendQueryParameter encodes each value, so a target URI with its own query survives as
        // one uri parameter.
        return this.uri.buildUpon().appendQueryParameter(AbsCachingProxyDelegate.SID_KEY, this.sessionId).appendQueryParameter(AbsCachingProxyDelegate.URI_KEY, this.targetUri).appendQueryParameter(AbsCachingProxyDelegate.DST_KEY, this.cacheFile).appendQueryParameter(AbsCachingProxyDelegate.TMP_KEY, this.tmpFile).appendQueryParameter(AbsCachingProxyDelegate.KPC_KEY, this.keepCaching ? "true" : "false").build();
    }

    public ProxyUriBuilder setTargetUri(Uri targetUri) {
        this.targetUri = targetUri == null ? null : targetUri.toString();
        return this;
    }

    public ProxyUriBuilder setCacheFile(File cacheFile) {
        this.cacheFile = cacheFile == null ? null : cacheFile.getAbsolutePath();
        return this;
    }

    public ProxyUriBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public ProxyUriBuilder setKeepCaching(boolean keepCaching) {
        this.keepCaching = keepCaching;
        return this;
    }

    public ProxyUriBuilder setTmpFile(File tmpFile) {
        this.tmpFile = tmpFile == null ? null : tmpFile.getAbsolutePath();
        return this;
    }
}
