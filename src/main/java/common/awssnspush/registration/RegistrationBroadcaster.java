/*
 * Reports GCM/SNS registration results to receivers in the same app through LocalBroadcastManager,
 * with the error text or the token and endpoint as extras. Receivers must use these action and
 * extra names.
 */
package common.awssnspush.registration;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import common.awssnspush.RegistrationListener;

/**
 * 登録結果をローカルブロードキャストで通知するRegistrationListener実装。
 */
public class RegistrationBroadcaster implements RegistrationListener {
    private Context context;

    public RegistrationBroadcaster(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onError(Exception ex) {
        Intent i = new Intent("push.action.registrationError");
        // Only the exception's toString() is sent, not the exception object.
        i.putExtra("error", ex.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    @Override
    public void onRegistered(String gcmToken, String endpoint) {
        Intent i = new Intent("push.action.registration");
        i.putExtra("gcmToken", gcmToken);
        i.putExtra("snsEndpoint", endpoint);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
