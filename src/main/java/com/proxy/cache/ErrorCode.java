/*
 * Outcome categories that a proxy transfer reports through getError.
 */
package com.proxy.cache;

public enum ErrorCode {
    NO_ERROR,
    MISC_ERROR,
    NETWORK_ERROR,
    CACHE_ERROR,
    SYSTEM_ERROR
}
