package playmusic.android.fragment.nicovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import info.irotocolor.listp.R;
import playmusic.android.activity.SettingsActivity;
import playmusic.android.fragment.Lists;
import playmusic.android.fragment.Screens;
import playmusic.android.util2.Settings;

/**
 * The Niconico login test on the settings screen: failed and successful logins, and empty fields
 * caught before any login starts.
 */
@RunWith(RobolectricTestRunner.class)
public class NicovideoSettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private View form;

    @Before
    public void setUp() {
        // As NoAccountDialogFragment opens it: the settings screen on its Niconico tab.
        form = Screens.start(SettingsActivity.class, new Intent(app, SettingsActivity.class)
                .setAction("playmusic.action.NICOVIDEO_SETTINGS")).findViewById(android.R.id.content);
    }

    @After
    public void tearDown() {
        Lists.closeAll();
    }

    private EditText field(int id) {
        return (EditText) form.findViewById(id);
    }

    /**
     * While the check runs the button is disabled and the progress bar shown; both flip back when
     * it ends. Returns the toast it leaves.
     */
    private String loginTest(String email, String password) throws Exception {
        field(R.id.edittext_login_email_address).setText(email);
        field(R.id.edittext_password).setText(password);
        View button = form.findViewById(R.id.button_login_test);
        button.performClick();
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, form.findViewById(R.id.progress_bar_login_test).getVisibility());
        // The login runs in a started service, which does not run on its own under Robolectric.
        Screens.runStartedService();
        // The button is enabled again only when the check has finished, so it marks the end.
        Screens.waitFor(() -> button.isEnabled());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.progress_bar_login_test).getVisibility());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginTestWithAWrongThenTheRightPassword() throws Exception {
        assertEquals("Could not log in to Niconico", loginTest("listener@example.com", "wrong"));
        // A failed login saves no account.
        assertNull(Settings.getNicovideoAccount(app).email);

        assertEquals("Logged in to Niconico", loginTest("listener@example.com", "harbor-lights"));
        // Only a successful login stores the email.
        assertEquals("listener@example.com", Settings.getNicovideoAccount(app).email);
    }

    @Test
    public void anEmptyFieldIsFlaggedAndNoLoginStarts() {
        field(R.id.edittext_password).setText("harbor-lights");
        form.findViewById(R.id.button_login_test).performClick();
        // With the email empty, the error sits on the email field.
        assertEquals("Enter the email address", field(R.id.edittext_login_email_address).getError().toString());

        field(R.id.edittext_login_email_address).setText("listener@example.com");
        field(R.id.edittext_password).setText("");
        form.findViewById(R.id.button_login_test).performClick();
        assertEquals("Enter the password", field(R.id.edittext_password).getError().toString());
        // Neither empty field starts the login service, and the button stays enabled.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(form.findViewById(R.id.button_login_test).isEnabled());
    }
}
