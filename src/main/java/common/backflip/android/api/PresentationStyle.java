package common.backflip.android.api;

/**
 * Presentation Styles for InterstitialAd
 */
public enum PresentationStyle {
    /**
     * Displays an interstitial ad in full screen, stretching the image to fit
     */
    FULLSCREEN_FIT_XY,
    /**
     * Displays an interstitial ad as a overlay on the current screen
     */
    OVERLAY;
}
