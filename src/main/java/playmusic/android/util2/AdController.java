/*
 * Shows an interstitial only when this controller was created enabled. loadAd passes through to a
 * MoPubInterstitialLoader built on the host, and destroy dismisses that loader.
 */
package playmusic.android.util2;

/**
 * 広告を表示するかしないかを判断するコントローラーです。
 */
public class AdController {
    private static final String LOG_TAG = AdController.class.getSimpleName();

    private AppEvaluationController interstitialLoader;
    private AppEvaluationHost host;
    private boolean enabled = true;

    public AdController(AppEvaluationHost host, boolean enabled) {
        this.interstitialLoader = new MoPubInterstitialLoader(host);
        this.host = host;
        this.enabled = enabled;
    }

    public void loadAd() {
        if (enabled) {
            interstitialLoader.maybeShow();
        }
    }

    public boolean canShowAd() {
        // Returns false unconditionally. DefaultActivityHost.postDelayed reads this and runs its
        // action at once instead of holding it for an ad.
        return false;
    }

    public void destroy() {
        this.interstitialLoader.dismiss();
    }
}
