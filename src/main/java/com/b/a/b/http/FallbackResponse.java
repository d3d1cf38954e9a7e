/*
 * A fixed in-memory response: status, header map, content type and body bytes are held directly,
 * and the body is reopened as a fresh byte stream on each openStream call.
 */
package com.b.a.b.http;

import com.proxy.cache.ResponseInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class FallbackResponse implements StreamResponse {
    /**
     * A shared 404 with no headers and an empty body, returned for URLs that do not open an HTTP
     * connection.
     */
    static final StreamResponse notFound = new FallbackResponse(HttpURLConnection.HTTP_NOT_FOUND, "Not Found");
    private int statusCode;
    private String statusMessage;
    private Map<String, List<String>> headers;
    String contentType;
    private byte[] body;

    private FallbackResponse() {
    }

    private FallbackResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.headers = Collections.emptyMap();
        this.contentType = "text/plain";
        this.body = new byte[0];
    }

    /**
     * Takes the status code and message from another response, with headers, type and body
     * supplied separately.
     */
    FallbackResponse(ResponseInfo from, Map<String, List<String>> headers, String contentType, byte[] body) {
        this.statusCode = from.getStatusCode();
        this.statusMessage = from.getStatusMessage();
        this.headers = headers;
        this.contentType = contentType;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getHeader(String header) {
        List<String> values = getHeaders(header);

        // An absent name gives null; otherwise only the first of several values is returned.
        if (values == null)
            return null;

        return values.get(0);
    }

    @Override
    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public List<String> getHeaders(String header) {
        return headers.get(header);
    }

    @Override
    public String getStatusLine() {
        // The line is rebuilt on each call, for example HTTP/1.1 404 Not Found.
        return "HTTP/1.1 " + getStatusCode() + " " + getStatusMessage();
    }

    @Override
    public Collection<String> getHeaderNames() {
        return headers.keySet();
    }

    @Override
    public String getMimeType() {
        return contentType;
    }

    @Override
    public long getContentLength() {
        // The length is the byte array's size, so it is never -1.
        return body.length;
    }

    @Override
    public InputStream openStream() {
        return new ByteArrayInputStream(body);
    }
}
