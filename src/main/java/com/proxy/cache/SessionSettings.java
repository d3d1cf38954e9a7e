package com.proxy.cache;

import java.util.Map;

public class SessionSettings {
    public Boolean enabled;
    public Map<Object, Object> extras;
    public Integer retryCount;
    public String sessionId;
    public String uri;
}
