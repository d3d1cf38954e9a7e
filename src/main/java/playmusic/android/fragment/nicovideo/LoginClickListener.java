/*
 * Checks the email and password fields of the settings fragment when the login button is clicked.
 * Only when both are non-empty does it pass them to the fragment's startLogin.
 */
package playmusic.android.fragment.nicovideo;

import android.text.TextUtils;
import android.view.View;

import info.irotocolor.listp.R;

class LoginClickListener implements View.OnClickListener {
    final NicovideoSettingsFragment fragment;

    LoginClickListener(NicovideoSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String email = fragment.emailField.getText().toString();
        String password = fragment.passwordField.getText().toString();
        // Email is checked first, and each check returns after setting its error, so at most one
        // field shows an error per click.
        if (TextUtils.isEmpty(email)) {
            fragment.emailField.setError(fragment.getString(R.string.enter_email_address));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            fragment.passwordField.setError(fragment.getString(R.string.enter_password));
            return;
        }
        fragment.startLogin(email, password);
    }
}
