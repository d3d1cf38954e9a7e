/*
 * Implements every listener callback as an empty method; the controller uses it when the ad has no
 * listener, so its calls need no null checks.
 */
package common.backflip.android.api;

class NoOpInterstitialListener implements InterstitialListener {
    @Override
    public void onAdClosed(InterstitialAd ad) {

    }

    @Override
    public void onAdFailedToLoad(InterstitialAd ad, AdError error) {

    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {

    }

    @Override
    public void onAdClicked(InterstitialAd ad) {

    }

    @Override
    public void onAdShown(InterstitialAd ad) {

    }
}
