package common.awssnspush.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import common.awssnspush.activity.PushDialogActivity;

/**
 * Turns a received push into a full-screen dialog activity.
 */
public class DialogNotifier extends BasePushHandler {
    public DialogNotifier(@NonNull Context context) {
        super(context);
    }

    /**
     * ダイアログを表示します。
     * @param data 受信bundle
     */
    public void showDialog(Bundle data) {
        String body = data.getString("body");
        CharSequence title = getTitle(data);
        String messageId = data.getString("message_id");
        // Only the exact string "true" shows the Block button. Any other value or a missing key
        // hides it.
        boolean showBlock = "true".equals(data.getString("show_block_button"));
        Intent contentIntent = getContentIntent(data);
        // A push with no "title" key gives a null title: the dialog then has none.
        Intent intent = PushDialogActivity.createIntent(context, title != null ? title.toString() : null, body, messageId, showBlock, contentIntent);
        context.startActivity(intent);
    }
}
