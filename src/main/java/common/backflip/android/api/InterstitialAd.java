package common.backflip.android.api;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.animation.Animation;

/**
 * An advertisement that is displayed full screen.
 * To show such an ad, it is necessary to show the ad to the user after the ad being loaded.
 * <p>
 * Load the ad with {@link #loadAd(AdLoaderFactory)}; {@link #cancel()} stops the load.
 * To show the ad, you can use either {@link #show} or {@link #showWithOptions(InterstitialOptions)} after {@link #isLoaded()} returns true.
 * <p>
 * <code>isLoaded()</code> returns true only when the ad data has been loaded successfully on memory
 * and the ad is ready to show to the user.
 */
public class InterstitialAd {

    /**
     * Global and shared by every ad; it is consulted only when no close image was set on the
     * instance.
     */
    private static DrawableProvider defaultImageProvider;

    /**
     * @deprecated Use {@link InterstitialOptions#defaultAnimation}
     */
    @Deprecated
    public static Animation defaultAnimation = InterstitialOptions.defaultAnimation;

    /**
     * Sets the global default image provider for the close button image
     *
     * @param provider a DrawableProvider object
     */
    public static void setDefaultImageProvider(DrawableProvider provider) {
        defaultImageProvider = provider;
    }

    public static DrawableProvider getDefaultImageProvider() {
        return defaultImageProvider;
    }

    private Activity activity;
    InterstitialListener listener;
    private AdLoader loader;
    private boolean loadCalled;
    private Animation animation;
    private InterstitialController controller;

    private Drawable image;

    private boolean loaded;
    private Uri clickUri;
    private Drawable adImage;

    private InterstitialAd() {
        this(null);
    }

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets the image for the close button
     *
     * @param image the image resource for the icon
     */
    public void setImage(Drawable image) {
        this.image = image;
    }

    /**
     * Both values are required. If either is null the load fails with INTERNAL_ERROR and the ad is
     * never marked loaded.
     */
    void onAdDataLoaded(Uri uri, Drawable image) {
        if (uri == null || image == null) {
            listener.onAdFailedToLoad(this, new AdErrorImpl(ErrorCode.INTERNAL_ERROR, "data corrupted"));
        } else {
            loaded = true;
            clickUri = uri;
            adImage = image;
            listener.onAdLoaded(this);
        }
    }

    /**
     * Shows the interstitial ad in the specified animation
     * After the ad has been shown to the user, it cannot be shown anymore.
     *
     * @param animation the animation to use when show the ad to the user
     */
    public void showWithAnimation(Animation animation) {
        // Always uses FULLSCREEN_FIT_XY; a null animation falls back to the slide-in.
        InterstitialOptions options = new InterstitialOptions(PresentationStyle.FULLSCREEN_FIT_XY);
        options.showAnimation = animation;
        showWithOptions(options);
    }

    /**
     * Sets the listener object that handles the events for the interstitial ad.
     *
     * @param listener the listener object to which the lifecycle events are delivered
     */
    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Allowed once per instance, even if it fails. Loading starts here; cancel() throws if no
     * loader was created.
     */
    public void loadAd(AdLoaderFactory factory) {
        if (loadCalled) {
            throw new IllegalStateException("loadAd() can be called once and only once for a InterstitialAd instance");
        }
        loadCalled = true;
        loader = factory.createLoader();
        if (loader == null) {
            // The listener must already be set, because onAdFailedToLoad is called here
            // synchronously.
            listener.onAdFailedToLoad(this, new AdErrorImpl(ErrorCode.INVALID_REQUEST, ""));
        } else {
            loader.setLoadCallback(new AdLoadCallback() {
                @Override
                public void onLoadFailed(AdLoader loader, AdError error) {
                    listener.onAdFailedToLoad(InterstitialAd.this, error);
                }

                @Override
                public void onLoadSucceeded(AdLoader loader, AdContent content) {
                    onAdDataLoaded(content.getUri(), content.getDrawable());
                }
            });
        }
    }

    /**
     * Shows the interstitial ad
     * After the ad has been shown to the user, it cannot be shown anymore.
     */
    public void show() {
        showWithAnimation(null);
    }

    /**
     * Shows the interstitial ad with the specified options
     * After the ad has been shown to the user, it cannot be shown anymore.
     *
     * @param options the options including animations and styles
     */

    public void showWithOptions(InterstitialOptions options) {
        if (!isLoaded()) {
            throw new IllegalStateException("cannot show a InterstitialAd that is not ready");
        }
        // The controller is never cleared, so a second show fails even after the ad has been
        // closed.
        if (controller != null) {
            throw new IllegalStateException("show() can be called once and only once for a InterstitialAd instance");
        }
        // the hide animation set through setAnimation() overrides the one in the options
        if (animation != null) {
            // A copy is made so the caller's options object is left unchanged.
            InterstitialOptions copy = new InterstitialOptions(options);
            copy.hideAnimation = animation;
            options = copy;
        }

        controller = new InterstitialController(this, options);
        controller.setClickUri(clickUri);
        controller.setAdImage(adImage);

        Drawable img = image;
        if (img == null && getDefaultImageProvider() != null) {
            img = getDefaultImageProvider().getDrawable();
        }
        if (img != null) {
            controller.setCloseButtonImage(img);
        }
        // Cleared after being handed over; with the controller check this prevents a second show.
        clickUri = null;
        adImage = null;
        controller.show();
    }

    public void cancel() {
        loader.cancel();
    }

    /**
     * Sets the hide animation
     *
     * @param animation the animation when the ad is hidden
     * @deprecated use {@link InterstitialOptions}
     */
    @Deprecated
    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Returns whether the ad load is completed or not.
     *
     * @return true if the ad can be shown using {@link #show()}
     */
    public boolean isLoaded() {
        return loaded;
    }

    Activity getActivity() {
        return activity;
    }

    InterstitialListener getListener() {
        return listener;
    }

}
