package com.b.a.b.http;

import a.a.a.j;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Adapts the server's session to RequestBody.
 */
class RequestAdapter implements RequestBody {
    private j request;

    private RequestAdapter() {
    }

    RequestAdapter(j request) {
        this.request = request;
    }

    @Override
    public String getMethod() {
        return request.f().toString();
    }

    @Override
    public String getHeader(String header) {
        return request.c().get(header);
    }

    @Override
    public String getUrl() {
        return request.e();
    }

    @Override
    public List<String> getHeaders(String header) {
        // Only a single value per name is available, and a missing header gives a one-element list
        // holding null.
        return Arrays.asList(getHeader(header));
    }

    @Override
    public Collection<String> getHeaderNames() {
        return request.c().keySet();
    }

    @Override
    public InputStream openStream() {
        return request.g();
    }
}
