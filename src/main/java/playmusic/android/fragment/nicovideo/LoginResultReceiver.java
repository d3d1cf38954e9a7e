/*
 * Handles the login-complete broadcast for the settings fragment. It shows a long toast with the
 * outcome and restores the button and progress bar that startLogin changed.
 */
package playmusic.android.fragment.nicovideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import info.irotocolor.listp.R;

class LoginResultReceiver extends BroadcastReceiver {
    final NicovideoSettingsFragment fragment;

    LoginResultReceiver(NicovideoSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("result");
        // Only the exact extra value "success" counts as success. Any other value, including a
        // missing extra (null), shows the failure message.
        int msgid = "success".equals(message) ? R.string.nicovideo_login_succeeded
                : R.string.nicovideo_login_failed;
        Toast.makeText(fragment.getActivity(), msgid, Toast.LENGTH_LONG).show();
        fragment.loginButton.setEnabled(true);
        fragment.progressBar.setVisibility(View.INVISIBLE);
    }
}
