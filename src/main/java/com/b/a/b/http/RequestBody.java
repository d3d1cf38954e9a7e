/*
 * Request data plus a stream of the request body.
 */
package com.b.a.b.http;

import com.proxy.cache.RequestInfo;

import java.io.InputStream;

public interface RequestBody extends RequestInfo {
    public InputStream openStream();
}
