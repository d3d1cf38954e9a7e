/*
 * Events a SplashPresenter reports back to SplashActivity: ready, failed, dismissed.
 */
package common.backflip.android.splash;

public interface AdEventListener {
	void onReady();
	void onFailed();
	void onDismissed();
}
