// Stand-in for the InMobi SDK's entry point (no registry serves the SDK): nothing to set up.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {

    public enum LogLevel {
        DEBUG
    }

    private InMobiSdk() {
    }

    public static void setLogLevel(LogLevel level) {
    }

    /**
     * Does nothing, unlike the SDK.
     */
    public static void init(Context context, String accountId) {
    }
}
