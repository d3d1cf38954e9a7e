/*
 * Looks up response headers by name, as one value or as all of them.
 */
package com.b.a.b.http;

import java.util.Collection;
import java.util.List;

public interface ResponseHeaders {
    public String getHeader(String name);

    public Collection<String> getHeaderNames();

    public List<String> getHeaders(String name);
}
