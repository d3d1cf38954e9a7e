package com.proxy.cache;

import java.util.Collection;
import java.util.List;

public interface ResponseInfo {
    int getStatusCode();

    String getReason();

    Collection<String> getHeaderNames();

    String getHeader(String name);

    List<String> getHeaders(String name);

    long getContentLength2();

    String getContentType2();

    String getMimeType();
}
