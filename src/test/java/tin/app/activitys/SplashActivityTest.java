package tin.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.mopub.mobileads.MoPubErrorCode;

import common.awssnspush.service.GcmRegistrationIntentService;
import common.backflip.android.api.InterstitialOptions;
import common.backflip.android.api.ads.AdConfigs;
import common.backflip.android.api.ads.AdType;

import playmusic.android.IntentActions;
import playmusic.android.activity.DashboardTabActivity;
import playmusic.android.activity.MainTabActivity;
import playmusic.android.app.AppHost;
import playmusic.android.fragment.DashboardFragment;
import playmusic.android.fragment.Lists;
import playmusic.android.fragment.Screens;
import playmusic.android.fragment.ranking.ItunesRankingFragment;
import playmusic.android.nicovideo.SourceRegistry;
import tin.app.SGApplication;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Waits out the splash's 3.5 s timer. */
    private static void waitForTimer() throws InterruptedException {
        // This is real time, not looper time: 3.8 s leaves 300 ms of slack past the 3.5 s timer.
        Thread.sleep(3800);
        Lists.idle();
    }

    @After
    public void closeScreens() {
        Lists.closeAll();
    }

    @Test
    public void theAppStartsThroughTheSplashAdOnTheTabbedDashboard() throws Exception {
        AppHost app = (AppHost) RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SGApplication);
        // Each video source must be registered once the application is up.
        for (String id : new String[] {"youtube", "dailymotion", "nicovideo"}) {
            assertNotNull(id, SourceRegistry.getInstance().findSourceById(id));
        }
        assertNotNull(app.getVideoProxy());
        // The Backflip ads take the Middleflip options (its scrim), keeping their hide animation.
        InterstitialOptions backflip = AdConfigs.getInstance().getConfig(AdType.Backflip);
        // An alpha of 0xab is 171/255, about 67% opaque black.
        assertEquals(Color.argb(0xab, 0, 0, 0), backflip.backgroundColor);
        assertSame(InterstitialOptions.defaultAnimation, backflip.hideAnimation);

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Lists.idle();
        // The push registration is started.
        assertEquals(GcmRegistrationIntentService.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
        // setupActivity ran through resume, so the ad has loaded and this latest dialog is the ad.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        Lists.idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second null shows the splash started exactly one screen.
        assertNull(shadowOf(splash).getNextStartedActivity());

        DashboardTabActivity dashboard = Screens.start(DashboardTabActivity.class, next);
        // The dashboard opens on the "ranking" tab, not on tab 0.
        assertEquals("ranking", ((TabHost) dashboard.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertTrue(dashboard.getCurrentFragment() instanceof ItunesRankingFragment);
        // The dashboard tab, hidden, holds the application's start screen.
        dashboard.selectTab(0);
        Lists.idle();
        assertTrue(dashboard.getCurrentFragment() instanceof DashboardFragment);
        // The search button is found by its tag, not by an id.
        dashboard.getCurrentFragment().getView().findViewWithTag(IntentActions.searchAction).performClick();
        Intent search = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(IntentActions.searchAction, search.getAction());
    }

    @Test
    public void aFailedSplashAdMovesOnOnce() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.interstitial.destroy();
        splash.onInterstitialFailed(splash.interstitial, MoPubErrorCode.NO_FILL);
        Lists.idle();
        assertEquals(DashboardTabActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Before, the splash stayed and its timer started the dashboard again.
        waitForTimer();
        // The timer that fires after the failure must not start the dashboard a second time.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backDuringTheSplashMovesOnOnceWithoutTheAd() throws Exception {
        // Back comes before the ad has loaded.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Lists.idle();
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        Dialog ad = ShadowDialog.getLatestDialog();
        // Either the ad was never made or it was never left up.
        assertTrue(ad == null || !ad.isShowing());
        waitForTimer();
        // The timer must not start a second screen after back has already moved on.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
