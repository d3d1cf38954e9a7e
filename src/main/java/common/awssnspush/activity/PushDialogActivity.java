/*
 * Shows a push message as a dialog by hosting a PushDialogFragment in an otherwise empty activity.
 * createIntent packs the title, body, message id, block-button flag and optional tap intent into
 * extras, and onCreate reads the same keys back and hands them to the fragment. The activity ends
 * when the fragment calls dismiss() through the DialogListener interface.
 */
package common.awssnspush.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import common.awssnspush.dialog.DialogListener;
import common.awssnspush.dialog.PushDialogFragment;
import common.awssnspush.registration.DebugLog;

public class PushDialogActivity extends FragmentActivity
        implements DialogListener {
    /**
     * Extra keys shared by createIntent and onCreate; renaming one on only one side loses that
     * value.
     */
    public static final String
            EXTRA_TITLE = "title";
    public static final String
            EXTRA_BODY = "body";
    public static final String
            EXTRA_MESSAGE_ID = "message_id";
    public static final String
            EXTRA_SHOW_BLOCK_BUTTON = "show_block_button";
    public static final String
            EXTRA_ON_CLICK_INTENT = "onClickIntent";

    public static Intent createIntent(Context context, String title, String body, String messageId, boolean showBlockButton, Intent intent) {
        Intent i = new Intent(context, PushDialogActivity.class);
        // NEW_TASK lets a non-activity context such as the push handler start this activity, and
        // with MULTIPLE_TASK each push opens its dialog in its own task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        i.putExtra(EXTRA_TITLE, title);
        i.putExtra(EXTRA_BODY, body);
        i.putExtra(EXTRA_MESSAGE_ID, messageId);
        i.putExtra(EXTRA_SHOW_BLOCK_BUTTON, showBlockButton);

        // Without a tap intent the extra is absent, getParcelable yields null and the OK button
        // only closes the dialog.
        if (intent != null)
            i.putExtra(EXTRA_ON_CLICK_INTENT, intent);

        return i;
    }

    public PushDialogActivity() {
    }

    @Override
    public void dismiss() {
        // Called by the fragment from its Cancel button and when its view is destroyed.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();

        PushDialogFragment f = PushDialogFragment.newInstance(
                args.getString(EXTRA_TITLE),
                args.getString(EXTRA_BODY),
                args.getString(EXTRA_MESSAGE_ID),
                args.getBoolean(EXTRA_SHOW_BLOCK_BUTTON, false),
                (Intent) args.getParcelable(EXTRA_ON_CLICK_INTENT));
        DebugLog.debug("f=%s", f);
        // The fragment owns the dialog; the activity only hosts it and finishes through dismiss().
        // A recreated activity gets its dialog back from the fragment manager.
        if (savedInstanceState == null)
            f.show(getSupportFragmentManager(), "dialog");
    }
}
