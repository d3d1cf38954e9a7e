/*
 * Read-only view of an upstream response: status code, line and message, headers, content length
 * and MIME type.
 */
package com.proxy.cache;

import java.util.Collection;
import java.util.List;

public interface ResponseInfo {
    int getStatusCode();

    String getStatusLine();

    Collection<String> getHeaderNames();

    String getHeader(String name);

    List<String> getHeaders(String name);

    long getContentLength();

    String getStatusMessage();

    String getMimeType();
}
