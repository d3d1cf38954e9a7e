/*
 * Adapts an HttpURLConnection's reply into a StreamResponse. The status and header names are read
 * once in the constructor, while header values, type, length and the body are read from the
 * connection on each call.
 */
package com.b.a.b.http;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class ConnectionResponse implements StreamResponse {
    private int statusCode;
    private String statusMessage;
    private String statusLine;
    private List<String> headerNames;
    private HttpURLConnection connection;

    private ConnectionResponse() {
    }

    public ConnectionResponse(HttpURLConnection connection) {
        this.connection = connection;
        readResponseHeaders();
    }

    private HttpURLConnection getConnection() {
        return connection;
    }

    private void readResponseHeaders() {
        boolean isRawResponse = false;

        try {
            statusCode = getConnection().getResponseCode();
            statusMessage = getConnection().getResponseMessage();
        } catch (IOException e) {
            // If the status cannot be read, the reply is reported as 500 with a built status line,
            // and no header names are collected.
            statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            statusMessage = "Internal Server Error";
            statusLine = "HTTP/1.1 " + statusCode + " " + statusMessage;
            return;
        }

        // HttpURLConnection gives the status line a null key, so when field 0 has no key it is the
        // status line and the real headers start at index 1.
        if (getConnection().getHeaderFieldKey(0) == null) {
            isRawResponse = true;
        }

        if (isRawResponse) {
            statusLine = getConnection().getHeaderField(0);
        } else {
            // Otherwise the status line is looked up as the field whose key is null.
            statusLine = getConnection().getHeaderField(null);
        }

        headerNames = new ArrayList<String>();
        int i = (isRawResponse ? 1 : 0); // because we already read header 0 if raw
        String headerKey;

        // Keys are read by index until the first null, which marks the end of the header list.
        while ((headerKey = getConnection().getHeaderFieldKey(i)) != null) {
            // A repeated name is listed once, since its listing relays all of its values.
            if (!headerNames.contains(headerKey)) {
                headerNames.add(headerKey);
            }
            i++;
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getHeader(String header) {
        return getConnection().getHeaderField(header);
    }

    @Override
    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public List<String> getHeaders(String header) {
        // Looks the name up in the connection's header map; a name missing from it gives null.
        return getConnection().getHeaderFields().get(header);
    }

    @Override
    public String getStatusLine() {
        return statusLine;
    }

    @Override
    public Collection<String> getHeaderNames() {
        return headerNames;
    }

    @Override
    public String getMimeType() {
        return getConnection().getContentType();
    }

    @Override
    public long getContentLength() {
        // HttpURLConnection gives -1 when the length is unknown or does not fit an int.
        return getConnection().getContentLength();
    }

    @Override
    public InputStream openStream() throws IOException {
        InputStream inputStream;

        // Error statuses throw FileNotFoundException from getInputStream, so the error stream
        // supplies the body instead; with no body it is null, so an empty stream stands in.
        try {
            inputStream = getConnection().getInputStream();
        } catch (FileNotFoundException e) {
            inputStream = getConnection().getErrorStream();
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
        }

        return inputStream;
    }
}
