/*
 * Writes a proxied response straight to the client socket. It sends the upstream status line, then
 * the upstream headers without transfer-encoding and connection, then connection: close, then the
 * body. A chunked upstream body is framed in chunks again here; any other body is copied raw until
 * end of stream. Both the body and the socket are closed afterwards, whatever happens.
 */
package com.b.a.b.http;

import com.proxy.cache.ResponseInfo;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collection;

public class CachedResponse extends NanoHTTPD.Response {
    private static final String CRLF = "\r\n";

    private ResponseInfo response;
    private InputStream body;

    public CachedResponse(ResponseInfo serverResponse, InputStream responseInputStream) {
        // The base class gets no data; output comes only from the overridden send.
        super(null);
        this.response = serverResponse;
        this.body = responseInputStream;
    }

    private void writeHeader(PrintWriter printWriter, String headerName, String value) {
        printWriter.print(headerName + ": " + value);
        printWriter.print(CRLF);
    }

    private void writeHeaders(PrintWriter printWriter, String headerName, Collection<String> values) {
        for (String headerValue : values) {
            writeHeader(printWriter, headerName, headerValue);
        }
    }

    private void writeChunked(OutputStream outputStream) throws IOException {
        byte[] crlf = CRLF.getBytes();
        byte[] buffer = new byte[16 * 1024];
        int read;

        while ((read = body.read(buffer)) != -1) {
            if (read > 0) { // By chunking specification, 0 length is a termination string
                outputStream.write(String.format("%x", read).getBytes());
                outputStream.write(crlf);
                outputStream.write(buffer, 0, read);
                outputStream.write(crlf);
            }
        }

        // A zero-size chunk marks the end of the body.
        outputStream.write("0".getBytes());
        outputStream.write(crlf);
        outputStream.write(crlf); // ends the empty trailer
    }

    @Override
    protected void send(OutputStream outputStream) {
        try {
            // Write failures are swallowed; the finally block still closes both streams so the
            // upstream body is released.
            writeResponse(outputStream);
        } catch (IOException e) {
            // Ignore
        } finally {
            try {
                body.close();
            } catch (IOException e) {
            }

            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    protected void writeResponse(OutputStream outputStream) throws IOException {
        // PrintWriter buffers its text, so it must be flushed before the body bytes go to the raw
        // stream underneath.
        PrintWriter printWriter = new PrintWriter(outputStream);
        // The status line comes from getStatusLine; a null one would print "null".
        printWriter.print(response.getStatusLine());
        printWriter.print(CRLF);
        boolean chunked = false;

        for (String headerName : response.getHeaderNames()) {
            Collection<String> headerValues = response.getHeaders(headerName);

            // Upstream transfer-encoding is never copied; it only decides whether this response
            // frames the body as chunks.
            if ("transfer-encoding".equalsIgnoreCase(headerName)) {
                if (headerValues.contains("chunked")) {
                    chunked = true;
                }
                // do nothing, as we handle re-chunking here
            } else if (!"connection".equalsIgnoreCase(headerName)) {
                // Every other header is copied, but the upstream connection header is dropped
                // because every response here ends with connection: close.
                writeHeaders(printWriter, headerName, headerValues);
            }
        }

        if (chunked) {
            writeHeader(printWriter, "transfer-encoding", "chunked");
        }

        writeHeader(printWriter, "connection", "close");
        // The empty line ends the header block.
        printWriter.print(CRLF);
        printWriter.flush();

        if (chunked) {
            writeChunked(outputStream);
        } else {
            writeContent(outputStream);
        }
    }

    protected void writeContent(OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        int read;

        while ((read = body.read(buffer)) != -1) {
            if (read > 0) {
                outputStream.write(buffer, 0, read);
            }
        }
    }
}
