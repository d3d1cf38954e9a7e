/*
 * Exposes a NanoHTTPD session as request data that the downloader forwards upstream.
 */
package com.b.a.b.http;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

class RequestAdapter implements RequestBody {
    private IHTTPSession request;

    private RequestAdapter() {
    }

    RequestAdapter(IHTTPSession request) {
        this.request = request;
    }

    @Override
    public String getMethod() {
        return request.getMethod().toString();
    }

    @Override
    public String getHeader(String header) {
        // The session map holds one value per name, so getHeaders wraps that single value.
        return request.getHeaders().get(header);
    }

    @Override
    public String getUrl() {
        // The path and the query string are always joined with a question mark.
        return request.getUri() + "?" + request.getQueryParameterString();
    }

    @Override
    public List<String> getHeaders(String header) {
        // An absent header yields a one-element list holding null, which callers must skip.
        return Arrays.asList(getHeader(header));
    }

    @Override
    public Collection<String> getHeaderNames() {
        return request.getHeaders().keySet();
    }

    @Override
    public InputStream openStream() {
        return request.getInputStream();
    }
}
