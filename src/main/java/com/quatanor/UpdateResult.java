/*
 * Outcome of one update check. It is built either from a bare status code or by validating a
 * fetched JSON object against the running app, and UpdateChecker reads its status to pick the
 * listener callback.
 */
package com.quatanor;

import android.net.Uri;

import org.json.JSONObject;

class UpdateResult implements UpdateInfo {

    private boolean available;
    private String versionName;
    private int versionCode;
    private Uri updateUri;
    private Uri detailUri;
    private JSONObject extra;
    private int status;

    private UpdateResult(){
    }

    UpdateResult(int status){
        this.status = status;
    }

    /**
     * The JSON must name this app's package and carry a versionName, a positive versionCode and an
     * updateUri; otherwise status becomes STATUS_ERROR. A valid result keeps status 0, which is
     * STATUS_OK.
     */
    UpdateResult(JSONObject json, UpdateChecker checker){
        String packageName = json.optString("package", null);
        boolean valid = checker.getContext().getPackageName().equals(packageName);
        if(valid){
            versionName = json.optString("versionName", null);
            versionCode = json.optInt("versionCode", -1);
            String u = json.optString("updateUri", null);
            updateUri = u == null ? null : Uri.parse(u);
            u = json.optString("detailUri", null);
            detailUri = u == null ? null : Uri.parse(u);
            extra = json.optJSONObject("extra");
            // A valid result always has a non-null extra, even when the JSON omits it.
            if(extra == null){
                extra = new JSONObject();
            }
            valid = !(versionName == null || versionCode <= 0 || updateUri == null);
        }
        if(valid) {
            // Example: with installed version 12, a fetched 13 gives available true, while 12 or
            // lower gives false.
            available = checker.getVersionCode() < versionCode;
        }else{
            status = UpdateChecker.STATUS_ERROR;
        }
    }

    @Override
    public boolean isUpdateAvailable(){
        return available;
    }
    @Override
    public String getVersionName(){
        return versionName;
    }
    @Override
    public int getVersionCode(){
        return versionCode;
    }
    @Override
    public Uri getUpdateUri(){
        return updateUri;
    }

    @Override
    public Uri getDetailUri() {
        return detailUri;
    }

    @Override
    public JSONObject getExtra() {
        return extra;
    }

    public boolean hasError(){
        return status != UpdateChecker.STATUS_OK;
    }
    public int getStatus(){
        return status;
    }
}
