// Stand-in for the MoPub SDK's error code (the SDK is discontinued and no registry serves it).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /** No ad for the request: the stand-ins give it for an empty ad unit id. */
    NO_FILL
}
