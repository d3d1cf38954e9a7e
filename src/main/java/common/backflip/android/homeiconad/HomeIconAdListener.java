/*
 * Receives a home icon ad view's load, failure and click events.
 */
package common.backflip.android.homeiconad;

public interface HomeIconAdListener {
    void onAdLoaded(HomeIconAdView ad);
    void onAdFailed(HomeIconAdView ad, String description);
    void onAdClicked(HomeIconAdView ad);
}
