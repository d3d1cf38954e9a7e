/*
 * One proxied transfer: id, keyed attributes, response, byte counts and error status.
 */
package com.proxy.cache;

public interface ProxyTransfer {
    String getId();

    Object getAttribute(Object key);

    Object setAttribute(Object key, Object value);

    ResponseInfo getResponse();

    long getTotalBytes();

    long getBytesWritten();

    ErrorCode getError();
}
