/*
 * Response data plus a way to open its body stream.
 */
package com.b.a.b.http;

import com.proxy.cache.ResponseInfo;

import java.io.IOException;
import java.io.InputStream;

public interface StreamResponse extends ResponseInfo {
    public InputStream openStream() throws IOException;
}
