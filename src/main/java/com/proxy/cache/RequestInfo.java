/*
 * Read-only view of a client request: method, URL, and headers that may hold several values.
 */
package com.proxy.cache;

import java.util.Collection;
import java.util.List;

public interface RequestInfo {
    Collection<String> getHeaderNames();

    String getHeader(String name);

    List<String> getHeaders(String name);

    String getMethod();

    String getUrl();
}
