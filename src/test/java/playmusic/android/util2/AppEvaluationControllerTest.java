package playmusic.android.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import common.backflip.advert.AdRequest;
import common.backflip.android.api.InterstitialDialog;
import common.backflip.android.api.ads.AdLoaderFactoryImpl;
import playmusic.android.fragment.Screens;

@RunWith(RobolectricTestRunner.class)
public class AppEvaluationControllerTest {
    private Activity activity;
    private DefaultActivityHost host;

    @Before
    public void setUp() throws Exception {
        // setupActivity takes the activity through to resumed, so dialogs shown by the controller
        // can attach to it.
        activity = Robolectric.setupActivity(Activity.class);
        host = new DefaultActivityHost(activity, true);
    }

    /** Shows the rating prompt (chosen at random against an ad) and presses one of its buttons. */
    private void answerPrompt(int button) {
        // A MoPub unit keeps the dropped ads off the network: cancelling a Middleflip load interrupts
        // its host lookup, which the JVM then caches as failed and the next test's load fails.
        AppEvaluationController controller = new MoPubInterstitialLoader("middle-unit", host);
        // Only the prompt is loaded at once; an ad slot still waits for its ad.
        for (controller.maybeShow(); !controller.pendingAd.isLoaded(); controller.maybeShow()) {
            // Each ad draw is dropped before drawing again, so no ad is left pending once the
            // prompt comes up.
            controller.dismiss();
        }
        // The prompt needs no loading, so it can be shown as soon as it is drawn.
        assertTrue(controller.tryShowPending());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(info.irotocolor.listp.R.string.appeval_message),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // The click's effects are posted to the main looper; idling runs them before the dialog
        // and started intents are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensTheStorePage() {
        answerPrompt(DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=info.irotocolor.listp", market.getDataString());
        // A new loader reports the stored flag, so this checks that "rate" left the prompt
        // enabled.
        assertFalse(new MoPubInterstitialLoader(host).isDisabled());
    }

    @Test
    public void neverDisablesThePrompt() {
        answerPrompt(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new MoPubInterstitialLoader(host).isDisabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterOnlyClosesThePrompt() {
        answerPrompt(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(new MoPubInterstitialLoader(host).isDisabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theMiddleInterstitialIsLoadedThenShown() throws Exception {
        AppEvaluationController controller = new MoPubInterstitialLoader(host);
        // Once the prompt is turned off, an ad is always chosen; without a MoPub unit it is Middleflip.
        controller.setDisabled(true);
        controller.maybeShow();
        // Loading is asynchronous: right after maybeShow nothing is ready yet.
        assertFalse(controller.tryShowPending());
        // Kept in a local because pendingAd becomes null once the ad is closed.
        AdSlot slot = controller.pendingAd;
        Screens.waitFor(slot::isReady);
        assertTrue(controller.tryShowPending());
        // Advances the looper clock so delayed posts from showing the dialog have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        InterstitialDialog dialog = (InterstitialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Relies on the dialog's view nesting; child 1 of the inner frame is the view whose tap
        // closes the ad.
        ViewGroup frame = (ViewGroup) ((ViewGroup) dialog.getContentLayout().getChildAt(0)).getChildAt(0);
        // A lone ACTION_UP is enough to close the ad here.
        frame.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());
        // Closing the ad also clears the slot.
        assertNull(controller.pendingAd);
    }

    @Test
    public void aMoPubInterstitialIsShownOnceLoaded() {
        AppEvaluationController controller = new MoPubInterstitialLoader("middle-unit", host);
        controller.setDisabled(true);
        controller.maybeShow();
        assertFalse(controller.tryShowPending());
        // The MoPub load completes on the main looper, so one idle makes the ad ready.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.tryShowPending());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After the ad is dismissed nothing is pending.
        assertFalse(controller.tryShowPending());
    }

    @Test
    public void aFailedLoadClearsTheSlot() throws Exception {
        AdRequest french = new AdRequest();
        french.locale = "fr_FR";
        // Default options are static, so the finally block resets them for later tests.
        AdLoaderFactoryImpl.setDefaultOptions(french);
        try {
            AppEvaluationController controller = new MoPubInterstitialLoader(host);
            controller.setDisabled(true);
            controller.maybeShow();
            // The ad server has no French ads.
            Screens.waitFor(() -> controller.pendingAd == null);
            assertFalse(controller.tryShowPending());
        } finally {
            AdLoaderFactoryImpl.setDefaultOptions(new AdRequest());
        }
    }
}
