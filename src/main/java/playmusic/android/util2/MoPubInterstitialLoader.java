/*
 * Implements loadInterstitial with a MoPub interstitial. It returns an empty AdSlot at once and
 * starts the load, then marks the slot loaded with a show action only once the ad reports ready.
 * On failure it dismisses the slot and clears pendingAd if pendingAd still points at it. A click
 * or dismissal of the ad calls host.dismiss, which runs any action the host is holding.
 */
package playmusic.android.util2;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialLoader extends AppEvaluationController {
    private static final String APP_NAME = "Middleflip";

    public MoPubInterstitialLoader(String adUnitId, AppEvaluationHost host) {
        super(adUnitId, host);
    }

    public MoPubInterstitialLoader(AppEvaluationHost host) {
        super(host);
    }

    @Override
    protected AdSlot loadInterstitial(String adUnitId) {
        final AdSlot slot = AdSlot.createEmpty();
        final MoPubInterstitial interstitial = new MoPubInterstitial(getActivity(), adUnitId);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                if (interstitial.isReady()) {
                    // The show runnable is handed to the slot; the ad is not displayed here.
                    slot.markLoaded(new Runnable() {
                        @Override
                        public void run() {
                            interstitial.show();
                        }
                    });
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                slot.dismiss();
                if (pendingAd == slot) {
                    pendingAd = null;
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) { }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                host.dismiss();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                host.dismiss();
            }
        });

        interstitial.load();
        // Ties destroying the interstitial to the slot's dismiss action.
        slot.setDismissAction(new Runnable() {
            @Override
            public void run() {
                interstitial.destroy();
            }
        });

        return slot;
    }
}
