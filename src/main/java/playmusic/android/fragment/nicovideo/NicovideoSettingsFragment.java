/*
 * Settings screen for a Nicovideo account. Its view is pre-filled from the saved account. A click
 * on the login button goes through LoginClickListener to startLogin, which starts the cache
 * service with a login intent. LoginResultReceiver then handles the completion broadcast. The
 * receiver is registered with the local broadcast manager from onCreate to onDestroy. The view
 * fields are package-visible because the listener and receiver read them directly.
 */
package playmusic.android.fragment.nicovideo;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.irotocolor.listp.R;

import playmusic.android.IntentActions;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.service.VideoCacheIntentService;
import playmusic.android.util2.NicovideoAccount;
import playmusic.android.util2.Settings;

public class NicovideoSettingsFragment extends BaseFragment {

    /**
     * Set in onCreateView. The listener and receiver use these references, so they only work after
     * the view has been created.
     */
    EditText emailField;

    EditText passwordField;

    Button loginButton;

    ProgressBar progressBar;

    private View.OnClickListener loginClickListener = new LoginClickListener(this);

    private BroadcastReceiver loginResultReceiver = new LoginResultReceiver(this);

    private TextView signUpText;

    /**
     * Disables the button and shows the progress bar until LoginResultReceiver undoes both, so
     * further clicks are ignored while a login is running. The credentials travel to the service
     * inside the intent.
     */
    protected void startLogin(String email, String password) {
        loginButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        Intent intent = VideoCacheIntentService.createLoginIntent(getActivity(),
                email, password);
        getActivity().startService(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(IntentActions.nicovideoLoginCompleteAction);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginResultReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nicovideo_settings, container, false);

        NicovideoAccount account = Settings.getNicovideoAccount(getActivity());

        emailField = (EditText) v.findViewById(R.id.edittext_login_email_address);
        // With no saved account, the fields are given null, which leaves them empty.
        emailField.setText(account != null ? account.email : null);

        passwordField = (EditText) v.findViewById(R.id.edittext_password);
        passwordField.setText(account != null ? account.password : null);

        loginButton = (Button) v.findViewById(R.id.button_login_test);
        loginButton.setOnClickListener(loginClickListener);

        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar_login_test);
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so showing it later does
        // not shift other views.
        progressBar.setVisibility(View.INVISIBLE);

        signUpText = (TextView) v.findViewById(R.id.text_nicovideo_sign_up);
        // The string is HTML, and LinkMovementMethod makes its links clickable.
        signUpText.setText(Html.fromHtml(getString(R.string.nicovideo_sign_up)));
        signUpText.setMovementMethod(LinkMovementMethod.getInstance());

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginResultReceiver);
    }
}
