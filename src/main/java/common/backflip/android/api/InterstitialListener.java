package common.backflip.android.api;

/**
 * An interface to be notified about the result of loading/showing an ad.
 */
public interface InterstitialListener {

    /**
     * Called when the ad was successfully loaded.
     *
     * @param ad The interstitial ad that has completed loading.
     */
    void onAdLoaded(InterstitialAd ad);

    /**
     * Called when an error occurs during loading the ad.
     *
     * @param ad    The interstitial ad that failed to load.
     * @param error The error object that describes the reason for the failure.
     */
    void onAdFailedToLoad(InterstitialAd ad, AdError error);

    /**
     * Called when the ad was closed by the user.
     *
     * @param ad The interstitial ad that was closed by the user.
     */
    void onAdClosed(InterstitialAd ad);

    /**
     * Called when the user tapped the ad content.
     *
     * @param ad The interstitial ad the user tapped.
     */
    void onAdClicked(InterstitialAd ad);

    /**
     * Called when the ad was successfully shown to the user.
     *
     * @param ad The interstitial ad that was successfully shown to the user.
     */
    void onAdShown(InterstitialAd ad);

}
