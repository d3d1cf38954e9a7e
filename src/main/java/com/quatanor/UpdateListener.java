/*
 * Callbacks an UpdateChecker uses to ask whether to check, and to report a start, a failure or a
 * result.
 */
package com.quatanor;

import android.net.NetworkInfo;

public interface UpdateListener {
    void onCheckStarted(UpdateChecker sender);
    void onCheckError(UpdateChecker sender, int status);
    void onCheckResult(UpdateChecker sender, UpdateInfo result);

    boolean shouldCheck(UpdateChecker sender, NetworkInfo networkInfo);
}
