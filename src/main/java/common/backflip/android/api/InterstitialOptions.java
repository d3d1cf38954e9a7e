package common.backflip.android.api;

import android.graphics.Color;
import android.view.animation.Animation;

/**
 * An option object for an interstitial ad
 */
public class InterstitialOptions {
    /**
     * Marker animation; used as the hide animation it hides the ad without animating
     */
    public static Animation defaultAnimation = new Animation() {
    };

    PresentationStyle style;
    /**
     * The animation to show the ad
     * Set <code>null</code> to use the default slide-in animation
     */
    public Animation showAnimation;
    /**
     * The animation to hide the ad
     * Set {@link #defaultAnimation} to disable animation, <code>null</code> to use the default slide-out animation
     */
    public Animation hideAnimation;
    /**
     * The background color
     */
    public int backgroundColor;

    /**
     * Create new options
     */
    public InterstitialOptions() {
        this(PresentationStyle.FULLSCREEN_FIT_XY);
    }

    /**
     * Copies fields only: the Animation objects are shared with the base, not cloned.
     */
    public InterstitialOptions(InterstitialOptions base) {
        this.style = base.style;
        this.showAnimation = base.showAnimation;
        this.hideAnimation = base.hideAnimation;
        this.backgroundColor = base.backgroundColor;
    }

    /**
     * Creates new options with the specified presentation style
     *
     * @param style the presentation style for the ad
     */
    public InterstitialOptions(PresentationStyle style) {
        // Each options object gets fresh default animations, so a null value is only seen when a
        // caller sets it.
        this.showAnimation = InterstitialController.createSlideInAnimation();
        this.hideAnimation = InterstitialController.createSlideOutAnimation();
        setStyle(style);
    }

    private void setStyle(PresentationStyle style) {
        this.style = style;
        if (style == PresentationStyle.FULLSCREEN_FIT_XY) {
            backgroundColor = Color.TRANSPARENT;
        } else if (style == PresentationStyle.OVERLAY) {
            // A translucent black scrim behind OVERLAY ads, about 67% opaque (0xab = 171 of 255).
            backgroundColor = Color.argb(0xab, 0, 0, 0);
        }
    }
}
