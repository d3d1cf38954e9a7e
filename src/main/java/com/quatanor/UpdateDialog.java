/*
 * Default UpdateListener that drives the check with Android dialogs. onCheckStarted shows a
 * cancelable, indeterminate progress dialog; cancelling it cancels the checker. onCheckError and
 * onCheckResult dismiss that dialog and then show an error, an update prompt, or an optional "no
 * update" message. Texts come from string resources looked up by a prefixed key, with built-in
 * English fallbacks.
 */
package com.quatanor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

public class UpdateDialog implements UpdateListener {

    /**
     * Decides whether showNoUpdate displays anything; the one-argument constructor sets it to
     * true.
     */
    private boolean notifyNoUpdate;
    private Context context;
    /**
     * Created in onCheckStarted and dismissed in the error and result callbacks, so those expect
     * onCheckStarted to have run first.
     */
    private ProgressDialog progressDialog;

    private UpdateDialog(){
    }
    public UpdateDialog(Context context){
        this(context, true);
    }
    public UpdateDialog(Context context, boolean notifyNoUpdate){
        this.context = context;
        this.notifyNoUpdate = notifyNoUpdate;
    }

    /**
     * getIdentifier returns 0 when no resource has the key, and getString(0) then throws
     * Resources.NotFoundException, which getStringOrDefault catches.
     */
    private int getStringId(String name){
        return context.getResources().getIdentifier(getKey(name), "string", context.getPackageName());
    }
    private String getKey(String name){
        return "com_seasgarden_UpdateChecker_" + name;
    }
    public Context getContext(){
        return context;
    }
    /**
     * Without a matching resource this returns the prefixed key itself rather than readable text.
     */
    protected String getString(String name){
        return getStringOrDefault(name, getKey(name));
    }
    /**
     * A missing resource is silently replaced by defaultValue; any other failure is logged first.
     */
    protected String getStringOrDefault(String name, String defaultValue){
        try {
            return context.getString(getStringId(name));
        } catch (Resources.NotFoundException e) {
            // ignore
        } catch (Exception e) {
            Log.w(UpdateChecker.TAG, e);
        }
        return defaultValue;
    }
    /**
     * Only cancellation is treated as not worth a message.
     */
    protected void showError(int status){
        if(status != UpdateChecker.STATUS_CANCELLED) {
            createDialogBuilder().setMessage(getStringOrDefault("error", "Failed to check for update.")).show();
        }
    }
    /**
     * Starts a VIEW intent for the URI, so the context must be able to start activities.
     */
    protected void openUri(Uri uri){
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(intent);
    }

    @Override
    public void onCheckStarted(final UpdateChecker checker) {
        // Cancelling the progress dialog calls checker.cancel, which ends in onCheckError with
        // STATUS_CANCELLED.
        progressDialog = ProgressDialog.show(context,
                null,
                getStringOrDefault("checking", "Checking for update..."),
                true,
                true,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        checker.cancel();
                    }
                });
    }
    @Override
    public void onCheckError(UpdateChecker sender, int status) {
        dismissProgress();
        showError(status);
    }
    @Override
    public void onCheckResult(UpdateChecker sender, final UpdateInfo result){
        dismissProgress();
        if (result.isUpdateAvailable()) {
            showUpdateDialog(result);
        } else {
            showNoUpdate();
        }
    }

    /**
     * The %s in the "available" text receives the version name, formatted with the configuration
     * locale. The prompt is not cancelable, so one of its buttons closes it. Detail appears only
     * when the result has a detail URI.
     */
    protected void showUpdateDialog(final UpdateInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setCancelable(false)
                .setMessage(String.format(context.getResources().getConfiguration().locale, getStringOrDefault("available", "Version %s is available!"), info.getVersionName()))
                .setPositiveButton(getStringOrDefault("button_update", "Update"),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                openUri(info.getUpdateUri());
                            }
                        })
                .setNegativeButton(getStringOrDefault("button_later", "Later"),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* cancelled */
                            }
                        });
        if(info.getDetailUri() != null) {
            builder.setNeutralButton(getStringOrDefault("button_detail", "Detail"),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            openUri(info.getDetailUri());
                        }
                    });
        }
        builder.show();
    }

    public void setNotifyNoUpdate(boolean notifyNoUpdate){
        this.notifyNoUpdate = notifyNoUpdate;
    }

    @Override
    public boolean shouldCheck(UpdateChecker sender, NetworkInfo networkInfo) {
        return networkInfo.isConnected();
    }

    public boolean isNotifyNoUpdate(){
        return notifyNoUpdate;
    }
    protected void showNoUpdate(){
        if(notifyNoUpdate) {
            createDialogBuilder().setMessage(getStringOrDefault("not_available", "No new update found.")).show();
        }
    }
    protected ProgressDialog getProgressDialog() {
        return progressDialog;
    }
    protected void dismissProgress(){
        getProgressDialog().dismiss();
    }
    /**
     * Shared builder for plain messages: not cancelable, with one OK button that only closes the
     * dialog.
     */
    protected AlertDialog.Builder createDialogBuilder(){
        return new AlertDialog.Builder(getContext()).setCancelable(false)
                .setPositiveButton(getStringOrDefault("button_ok", "OK"),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
    }
}
