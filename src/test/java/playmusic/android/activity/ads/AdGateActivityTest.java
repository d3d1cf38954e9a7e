package playmusic.android.activity.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import common.backflip.android.api.InterstitialDialog;
import common.backflip.android.splash.SplashPresenter;

@RunWith(RobolectricTestRunner.class)
public class AdGateActivityTest {

    public static class Gate extends AdGateActivity {
        @Override
        protected Class<? extends Activity> dismissSplash() {
            return Activity.class;
        }

        @Override
        protected SplashPresenter getAdDescriptor(String id) {
            return null;
        }
    }

    @Test
    public void aSubclassShowsTheBackflipAdThenStartsItsNextScreen() throws Exception {
        Gate gate = Robolectric.setupActivity(Gate.class);
        Looper main = Looper.getMainLooper();
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof InterstitialDialog); i++) {
            Thread.sleep(20);
            shadowOf(main).idleFor(Duration.ofMillis(100));
        }
        InterstitialDialog dialog = (InterstitialDialog) ShadowDialog.getLatestDialog();
        shadowOf(main).idleFor(Duration.ofSeconds(2));
        // The close button.
        ViewGroup views = (ViewGroup) dialog.getContentLayout().getChildAt(0);
        // An overlay ad (as the app sets up Backflip ads) has a frame of its own.
        if (views.getChildAt(0) instanceof ViewGroup) {
            views = (ViewGroup) views.getChildAt(0);
        }
        views.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(main).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }
}
