package com.norsazo;

import android.net.NetworkInfo;

/**
 * Receives the outcome of one UpdateChecker run. Results are delivered from
 * AsyncTask.onPostExecute or onCancelled, on the main thread.
 */
public interface UpdateCallback
{

    void onCheckStarted(UpdateChecker updateChecker);

    /**
     * errorCode is one of the UpdateChecker RESULT_* values other than RESULT_SUCCESS.
     */
    void onCheckFailed(UpdateChecker updateChecker, int errorCode);

    /**
     * Only called when the response parsed and validated; see UpdateResponse.
     */
    void onCheckResult(UpdateChecker updateChecker, UpdateInfo response);

    /**
     * @return true if this network is allowed to do check
     * @see android.net.NetworkInfo.State#CONNECTED
     */
    boolean isNetworkAllowed(UpdateChecker updateChecker, NetworkInfo info);

}
