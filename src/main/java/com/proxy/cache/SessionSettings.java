/*
 * Per-request proxy options; extras carries delegate data, such as AbsCachingProxyDelegate's
 * Bundle.
 */
package com.proxy.cache;

import java.util.Map;

public class SessionSettings {
    public Boolean followRedirects;
    public Map<Object, Object> extras;
    public Integer connectTimeout;
    public String sessionId;
    public String uri;
}
