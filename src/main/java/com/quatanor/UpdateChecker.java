/*
 * Checks a remote JSON document for a newer version of the running app and reports the outcome to
 * an UpdateListener. check() picks a URI: an explicitly set update URI, or else the one read from
 * the app's manifest meta-data. It then asks canCheck, marks the checker running, calls
 * onCheckStarted and starts an UpdateTask. The task downloads and parses the JSON on a background
 * thread and wraps it in an UpdateResult. onTaskFinished then clears the running flag and routes
 * the result to onCheckError or onCheckResult, so only one check runs per instance at a time.
 */
package com.quatanor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.braratra.browser.AppUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateChecker{
    /**
     * Log tag, also used by UpdateDialog for its warnings.
     */
    static final String TAG = "UpdateChecker";

    /**
     * Status codes carried by UpdateResult; any value other than STATUS_OK makes hasError true and
     * sends the result to onCheckError.
     */
    static final int STATUS_OK = 0;
    static final int STATUS_NO_UPDATE = 1;
    static final int STATUS_CANCELLED = 2;
    static final int STATUS_ERROR = 3;

    private Context context;
    /**
     * Set through setUpdateUri and preferred over versionInfoUri by resolveUpdateUri.
     */
    private Uri updateUri;
    /**
     * Filled by readAppInfo from application meta-data; stays null when that entry is absent.
     */
    private Uri versionInfoUri;
    /**
     * Installed version, compared in UpdateResult against the fetched versionCode.
     */
    private int versionCode;
    private String versionName;

    private UpdateListener listener;
    /**
     * Most recent task, kept so cancel() can reach it; it is not cleared when the task finishes.
     */
    private UpdateTask task;

    /**
     * When true, canCheck allows the check without looking at the network or the listener.
     */
    private boolean forced;
    /**
     * Set in check and cleared in onTaskFinished; a second check while this is true throws.
     */
    private boolean running;

    private UpdateChecker(){
    }
    /**
     * Reads the installed version and meta-data URI at once, so the context must already answer
     * getPackageManager and getPackageName.
     */
    public UpdateChecker(Context context){
        this.context = context;
        readAppInfo();
    }

    public UpdateChecker(Context context, UpdateListener listener){
        this(context);
        setListener(listener);
    }

    /**
     * Uses the built-in dialog UI; the flag decides whether a "no update" result is shown.
     */
    public UpdateChecker(Context context, boolean showNoUpdateDialog){
        this(context, new UpdateDialog(context, showNoUpdateDialog));
    }

    /**
     * Reached from the task's onPostExecute or onCancelled. running is cleared before the listener
     * runs, so the listener may start a new check.
     */
    final void onTaskFinished(UpdateTask task, UpdateResult result){
        running = false;
        if(result.hasError()){
            listener.onCheckError(this, result.getStatus());
        }else {
            listener.onCheckResult(this, result);
        }
    }

    /**
     * The anonymous task calls back into this checker for fetchJson and, through UpdateResult, for
     * the installed version.
     */
    private UpdateTask startFetch(Uri uri){
        UpdateTask task = new UpdateTask() {
            @Override
            protected UpdateResult doInBackground(Uri... params) {
                JSONObject json = fetchJson(params[0]);
                UpdateResult result;
                // A null json covers both download and parse failure; both become STATUS_ERROR
                // instead of an exception.
                if(json == null){
                    result = new UpdateResult(STATUS_ERROR);
                }else{
                    result = new UpdateResult(json, UpdateChecker.this);
                }
                return result;
            }
            @Override
            protected void onPostExecute(UpdateResult result) {
                // A null result is reported as STATUS_NO_UPDATE.
                if (result == null) {
                    result = new UpdateResult(STATUS_NO_UPDATE);
                }
                onTaskFinished(this, result);
            }
            @Override
            protected void onCancelled(){
                // Cancellation reaches the listener as an error with STATUS_CANCELLED, a status
                // UpdateDialog does not display.
                onTaskFinished(this, new UpdateResult(STATUS_CANCELLED));
            }
        };
        task.execute(uri);
        return task;
    }

    /**
     * Returns null on a transport failure, a non-200 status, an oversize body, or a body whose
     * top-level value is not a JSON object; the failing cast is caught by the generic catch. Runs
     * on the task's background thread.
     */
    final JSONObject fetchJson(Uri uri){
        Log.d(TAG, "fetch " + uri.toString());
        byte[] bytes;
        try {
            bytes = downloadBytes(uri);
        } catch (ClientProtocolException e) {
            Log.w(TAG, e);
            bytes = null;
        } catch (IllegalStateException e) {
            Log.w(TAG, e);
            bytes = null;
        } catch (IOException e) {
            Log.w(TAG, e);
            bytes = null;
        }
        JSONObject json;
        if(bytes != null){
            try {
                // new String(bytes) decodes with the platform default charset.
                json = (JSONObject)new JSONTokener(new String(bytes)).nextValue();
            }catch(Exception e){
                Log.w(TAG, e);
                json = null;
            }
        }else{
            json = null;
        }
        return json;
    }

    /**
     * Returns null for a missing response, a status other than 200, or a declared length above
     * getMaxContentLength. Example: a Content-Length of 2,000,000 exceeds 1,048,576 and yields
     * null. An unknown length of -1 passes the test.
     */
    private byte[] downloadBytes(Uri uri) throws IOException{
        HttpGet get = new HttpGet(uri.toString());
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = client.execute(get);
        byte[] bytes;
        if(response == null){
            bytes = null;
        }else {
            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                Log.w(TAG, "unexpected status code: " + statusCode);
                bytes = null;
            }else {
                HttpEntity entity = response.getEntity();
                if (entity.getContentLength() > getMaxContentLength()) {
                    Log.w(TAG, "content-length too long (" + entity.getContentLength() + ")");
                    bytes = null;
                } else {
                    bytes = AppUtils.readBytes(entity.getContent());
                }
            }
        }
        return bytes;
    }
    private Uri getVersionInfoUri(){
        return versionInfoUri;
    }

    /**
     * Called once from the constructor: the version fields come from the installed package and the
     * fallback URI from manifest meta-data.
     */
    private void readAppInfo(){
        PackageManager pm = context.getPackageManager();
        String pkg = context.getPackageName();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
            Log.w(TAG, e);
        }
        versionCode = info.versionCode;
        versionName = info.versionName;

        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With no meta-data or no entry, versionInfoUri stays null, and check() then only logs
        // unless setUpdateUri was called.
        if(appInfo != null && appInfo.metaData != null){
            String uri = appInfo.metaData.getString("com.seasgarden.UpdateChecker.VersionInfoUri");
            if(uri != null) {
                versionInfoUri = Uri.parse(uri);
            }
        }
    }
    /**
     * With no active network the result is false; with one, the listener decides, and UpdateDialog
     * requires isConnected.
     */
    private boolean canCheck(){
        boolean canCheck;
        if(isForced()){
            canCheck = true;
        }else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                Log.w(TAG, "getActiveNetworkInfo() => null");
                canCheck = false;
            } else {
                canCheck = listener.shouldCheck(this, networkInfo);
            }
        }
        return canCheck;
    }
    private Uri resolveUpdateUri(){
        Uri uri = getUpdateUri();
        if(uri == null){
            uri = getVersionInfoUri();
        }
        return uri;
    }
    public Context getContext(){
        return context;
    }
    public void setUpdateUri(Uri uri){
        updateUri = uri;
    }
    public void setListener(UpdateListener listener){
        this.listener = listener;
    }
    public void setUpdateUriString(String uri){
        setUpdateUri(Uri.parse(uri));
    }
    public void setForced(boolean forced){
        this.forced = forced;
    }
    public Uri getUpdateUri(){
        return updateUri;
    }
    public UpdateListener getListener(){
        return listener;
    }
    int getVersionCode(){
        return versionCode;
    }
    String getVersionName(){
        return versionName;
    }
    public boolean isForced(){
        return forced;
    }
    /**
     * Returns true only when a task was started; a missing URI or a refusing canCheck returns
     * false without calling the listener. With no listener set, a default UpdateDialog that
     * reports "no update" is installed and kept for later calls.
     */
    public boolean check(){
        boolean started = false;
        if(listener == null){
            listener = new UpdateDialog(context);
        }
        Uri uri = resolveUpdateUri();
        if(uri == null) {
            Log.w(TAG, "uri unspecified.");
        }else if(canCheck()) {
            // The running test comes after canCheck, so a refused check never throws even while
            // another is in progress.
            if (running) {
                throw new IllegalStateException("already running");
            }
            running = true;
            listener.onCheckStarted(this);
            task = startFetch(uri);
            started = true;
        }
        return started;
    }
    /**
     * 1024*1024 is 1,048,576 bytes; it is public, so a subclass can override the limit.
     */
    public long getMaxContentLength(){
        return 1024*1024;
    }
    /**
     * False when no check was ever started; otherwise AsyncTask.cancel with interruption, which
     * returns false once the task has finished.
     */
    public boolean cancel(){
        return task == null ? false : task.cancel(true);
    }
}
