/*
 * Gives empty closed, clicked and shown callbacks; a subclass must still implement onAdLoaded, and
 * also onAdFailedToLoad, which is not defined here.
 */
package common.backflip.android.api;

public abstract class AbstractInterstitialListener implements InterstitialListener {
    @Override
    public void onAdClosed(InterstitialAd ad) {

    }

    @Override
    public abstract void onAdLoaded(InterstitialAd ad);

    @Override
    public void onAdClicked(InterstitialAd ad) {

    }

    @Override
    public void onAdShown(InterstitialAd ad) {

    }
}
