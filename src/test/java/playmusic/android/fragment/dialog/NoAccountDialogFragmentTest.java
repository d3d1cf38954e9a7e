package playmusic.android.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import info.irotocolor.listp.R;
import playmusic.android.activity.SettingsActivity;
import playmusic.android.fragment.Lists;
import playmusic.android.fragment.Screens;

/**
 * Each button of the no-account prompt: positive opens settings on the Niconico tab, negative
 * opens the sign-up page, close only dismisses.
 */
@RunWith(RobolectricTestRunner.class)
public class NoAccountDialogFragmentTest {
    /**
     * Started intents are read from this activity's shadow, so the prompt must be shown on this
     * same host.
     */
    private final FragmentActivity host = Screens.section("playmusic.action.SETTINGS").getActivity();

    @After
    public void tearDown() {
        Lists.closeAll();
    }

    /** Shows the prompt as the application does on a dashboard with no account, and presses a button. */
    private Intent press(int button) {
        NoAccountDialogFragment.newInstance().show(host.getSupportFragmentManager(), "dialog");
        // show() commits the fragment asynchronously; idling the looper makes the dialog exist
        // before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Every button dismisses the prompt, whatever else it does.
        assertFalse(dialog.isShowing());
        // Taking the next started activity consumes it, so each press sees only its own intent, or
        // null if it started none.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void theButtonsOpenTheNicovideoSettingsOrTheSignUpPageOrClose() {
        Intent settings = press(R.id.button_positive);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("playmusic.action.NICOVIDEO_SETTINGS", settings.getAction());

        Intent signUp = press(R.id.button_negative);
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        assertEquals("https://account.nicovideo.jp/register", signUp.getDataString());

        // Close starts nothing and leaves the host running.
        assertNull(press(R.id.button_close));
        assertFalse(host.isFinishing());
    }
}
