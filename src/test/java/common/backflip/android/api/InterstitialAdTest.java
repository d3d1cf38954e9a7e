package common.backflip.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import common.backflip.advert.AdRequest;
import common.backflip.android.api.ads.AdConfigs;
import common.backflip.android.api.ads.AdLoaderFactoryImpl;
import common.backflip.android.api.ads.AdType;
import playmusic.android.fragment.Screens;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private String failure;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        // The default options are static in the factory, so each test resets them to keep its
        // locale from leaking into the next test.
        AdLoaderFactoryImpl.setDefaultOptions(new AdRequest());
    }

    private InterstitialAd load(AdType type, String locale) throws Exception {
        AdRequest request = new AdRequest();
        request.locale = locale;
        // The locale goes into the default options before the loader is created for this load.
        AdLoaderFactoryImpl.setDefaultOptions(request);
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setListener(new InterstitialListener() {
            public void onAdLoaded(InterstitialAd ad) { events.add("loaded"); }
            // A failure ends the wait just as a load does. The tests then check its message.
            public void onAdFailedToLoad(InterstitialAd ad, AdError error) { failure = error.getMessage(); }
            public void onAdClosed(InterstitialAd ad) { events.add("closed"); }
            public void onAdClicked(InterstitialAd ad) { events.add("clicked"); }
            public void onAdShown(InterstitialAd ad) { events.add("shown"); }
        });
        ad.loadAd(AdLoaderFactoryImpl.create(activity, type));
        // Returns even on failure, so the callers check isLoaded() or the failure message.
        Screens.waitFor(() -> ad.isLoaded() || failure != null);
        return ad;
    }

    /** Shows the ad and returns its container: the ad image first, the close icon second. */
    private ViewGroup show(AdType type, InterstitialAd ad) {
        AdConfigs.deliver(type, ad);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Lets work the dialog posts with a delay of up to two seconds run before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return views((InterstitialDialog) dialog);
    }

    /** The shown ad's views: the ad image first, the close icon second. */
    public static ViewGroup views(InterstitialDialog dialog) {
        // The first child of the dialog's content layout holds the ad.
        ViewGroup container = (ViewGroup) dialog.getContentLayout().getChildAt(0);
        // An overlay ad (Middleflip, and Backflip as the app sets it up) has a frame of its own.
        return container.getChildAt(0) instanceof ViewGroup ? (ViewGroup) container.getChildAt(0) : container;
    }

    private static void tap(View view) {
        // Only an ACTION_UP at (0, 0) is dispatched, with zero times and meta state. The views
        // must act on the up event alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void anAdIsFetchedShownAndItsTapOpensTheLink() throws Exception {
        InterstitialAd ad = load(AdType.Backflip, "en_US");
        assertTrue(ad.isLoaded());
        ViewGroup views = show(AdType.Backflip, ad);
        ImageView image = (ImageView) views.getChildAt(0);
        // The app's own ad is left out by the server, so one ad remains.
        assertEquals(32, image.getDrawable().getIntrinsicWidth());
        assertEquals(List.of("loaded", "shown"), events);
        tap(image);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://shop.example/apps/puzzle", opened.getDataString());
        // A tap on the ad also closes it, so "clicked" comes before "closed".
        assertEquals(List.of("loaded", "shown", "clicked", "closed"), events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCloseIconDismissesTheAdWithoutOpeningTheLink() throws Exception {
        InterstitialAd ad = load(AdType.Middleflip, "ja_JP");
        ViewGroup views = show(AdType.Middleflip, ad);
        ImageView close = (ImageView) views.getChildAt(1);
        assertEquals(View.VISIBLE, close.getVisibility());
        tap(close);
        assertEquals(List.of("loaded", "shown", "closed"), events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The close icon opens no link.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyAdListFailsTheLoad() throws Exception {
        InterstitialAd ad = load(AdType.Backflip, "fr_FR");
        assertFalse(ad.isLoaded());
        // For this locale the ad list is empty.
        assertEquals("no advertisements available", failure);
    }

    @Test
    public void aBrokenImageFailsTheLoad() throws Exception {
        // As on a device, bytes that are no image decode to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        InterstitialAd ad = load(AdType.Middleflip, "de_DE");
        assertFalse(ad.isLoaded());
        assertTrue(failure, failure.startsWith("failed to decode image data"));
    }
}
