package common.backflip.android.api;

/**
 * The error codes used in the AdError object
 */

public enum ErrorCode {
    /**
     * These codes are not produced by the classes in this package.
     */
    ADVERTISEMENT_UNAVAILABLE,

    GENERIC_ERROR,

    /**
     * The loaded ad data was incomplete.
     */
    INTERNAL_ERROR,

    /**
     * No loader could be created for the request.
     */
    INVALID_REQUEST,

    NETWORK_ERROR,
}
