package common.backflip.android.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import common.backflip.android.api.InterstitialAdTest;
import common.backflip.android.api.InterstitialDialog;

@RunWith(RobolectricTestRunner.class)
public class BackFlipSplashActivityTest {

    @Test
    public void theSplashShowsAnAdThenStartsTheNextScreen() throws Exception {
        BackFlipSplashActivity splash = Robolectric.setupActivity(BackFlipSplashActivity.class);
        // Polls for up to 1500 rounds, about 30 s of real sleep, until the interstitial shows. The
        // real sleep lets work off the main looper finish, and each round moves the looper clock
        // 100 ms.
        for (int i = 0; i < 1500 && !(ShadowDialog.getLatestDialog() instanceof InterstitialDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        InterstitialDialog dialog = (InterstitialDialog) ShadowDialog.getLatestDialog();
        // Two seconds pass on the looper before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // An ACTION_UP goes to the dialog's second view.
        InterstitialAdTest.views(dialog).getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The next screen is started only after three more seconds on the looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next screen is reached by its action.
        assertEquals("info.irotocolor.listp.action.LAUNCH", next.getAction());
        assertTrue(splash.isFinishing());
    }
}
