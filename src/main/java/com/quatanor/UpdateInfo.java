/*
 * Read-only view of a fetched version record, passed to listeners in onCheckResult.
 */
package com.quatanor;

import android.net.Uri;

import org.json.JSONObject;

public interface UpdateInfo {
    public boolean isUpdateAvailable();
    public String getVersionName();
    public int getVersionCode();
    public Uri getUpdateUri();
    public Uri getDetailUri();
    public JSONObject getExtra();
}
