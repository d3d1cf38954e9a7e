/*
 * Called by SplashActivity each time tryProceed shows an ad.
 */
package common.backflip.android.splash;

public interface StartCallback {
	public void onStart();
}
