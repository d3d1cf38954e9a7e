/*
 * Builds the alert dialog for one push message from the arguments newInstance stores, and reports
 * closing to its host through a DialogListener. The OK button starts the optional tap intent.
 * Cancel, or the view being destroyed once the dialog goes away, calls the listener, which for
 * PushDialogActivity finishes the activity. Hosts that do not implement DialogListener get a
 * listener that does nothing.
 */
package common.awssnspush.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import common.awssnspush.registration.DebugLog;

public class PushDialogFragment extends DialogFragment {
    private static final String
            ARG_TITLE = "title";
    private static final String
            ARG_BODY = "body";
    private static final String
            ARG_MESSAGE_ID = "messageId";
    private static final String
            ARG_SHOW_BLOCK_BUTTON = "showBlockButton";
    private static final String
            ARG_ON_CLICK_INTENT = "onClickIntent";

    public static PushDialogFragment newInstance(String title, String body, String messageId, boolean showBlockButton, Intent intent) {
        PushDialogFragment f = new PushDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_BODY, body);
        args.putString(ARG_MESSAGE_ID, messageId);
        args.putBoolean(ARG_SHOW_BLOCK_BUTTON, showBlockButton);
        // A null intent is stored as is; the OK handler checks for it.
        args.putParcelable(ARG_ON_CLICK_INTENT, intent);
        // Arguments are kept across fragment recreation, so onCreateDialog can rebuild the same
        // dialog later.
        f.setArguments(args);
        return f;
    }

    /**
     * Set in onAttach before the dialog exists, so it is never null when a button handler or
     * onDestroyView runs.
     */
    DialogListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DialogListener) {
            listener = (DialogListener) activity;
        } else {
            // A listener that ignores dismiss() keeps the later calls from needing a null check.
            listener = new DialogListener() {
                @Override
                public void dismiss() {
                }
            };
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the OK handler, which runs after this method returns, can read the tap intent
        // from the same bundle.
        final Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_BODY))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = args.getParcelable(ARG_ON_CLICK_INTENT);
                        if (i != null) {
                            try {
                                // A tap intent with no matching activity is dropped; the dialog
                                // still closes, as an AlertDialog button does by default.
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                // do nothing
                            }
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        if (args.getBoolean(ARG_SHOW_BLOCK_BUTTON, false)) {
            builder.setNegativeButton("Block", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishes a PushDialogActivity host; closing the dialog then also reaches
                    // onDestroyView, which calls dismiss() again.
                    listener.dismiss();
                }
            });
        }

        AlertDialog dialog = builder.create();
        DebugLog.debug("dialog=%s", dialog);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Runs when the dialog's view is torn down, including after OK or back, so those ways of
        // closing also end the host.
        listener.dismiss();
        super.onDestroyView();
    }
}
