/*
 * Passed to dispatchReady: onReady marks the ad prepared, and onDismiss ends the splash.
 */
package common.backflip.android.splash;

public interface SplashListener {
	void onReady();
	void onDismiss();
}
