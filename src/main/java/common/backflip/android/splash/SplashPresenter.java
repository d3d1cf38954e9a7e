/*
 * SplashActivity calls start once, show when ready, and release on timeout or exit.
 */
package common.backflip.android.splash;

import android.app.Activity;

public interface SplashPresenter {
	boolean show();
	boolean start(AdEventListener listener, Activity activity);
	void release();
}
