/*
 * Splash screen whose settings come from the application's meta-data. getConfig copies the base
 * config once. It then sets the background and close images and the switches for event
 * subscription, timer, fallback and presenter, using meta-data, the enabled flag and
 * isOpenCountEnabled. With no target class configured, the next screen is started through the
 * app's launch action.
 */
package common.backflip.android.splash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import common.backflip.util.AppUtils;

public class BackFlipSplashActivity extends SplashActivity {

	private SplashConfig backflipConfig;
	private Bundle metaData;
	private Boolean enabled;

	@Override
	protected Intent createNextIntent() {
		if (getConfig().className != null) {
			return super.createNextIntent();
		}
		else {
			// 遷移先のクラス名が未指定の場合は、アクションで起動する。
			Intent intent = new Intent();
			intent.setAction(AppUtils.getLaunchAction(this));
			return intent;
		}
	}

	@Override
	protected void onNextLaunched() {
		super.onNextLaunched();
	}

	protected boolean isBackflipEnabled() {
		if (enabled == null) {
			// Read once and cached, so later changes are not seen by this instance.
			enabled = AppUtils.isEnabled(getApplicationContext());
		}
		return enabled;
	}

	protected boolean isOpenCountEnabled() {
		return true;
	}

	@Override
	protected SplashConfig getConfig() {
		if (backflipConfig == null) {
			SplashConfig internalConfig = super.getConfig();
			SplashConfig newConfig = new SplashConfig(internalConfig);
			newConfig.backgroundImageRes = metaData.getInt("bg_img", 0);
			newConfig.closeImageRes = metaData.getInt("ad_close_img", 0);
			newConfig.subscribeEvents = isBackflipEnabled() && AppUtils.isAccessLogEnabled(getApplicationContext());
			boolean openCountEnabled = isOpenCountEnabled();
			// fallbackEnabled depends only on openCountEnabled, so the fallback path can run even
			// when the enabled flag is off.
			newConfig.timerEnabled = isBackflipEnabled() && openCountEnabled;
			newConfig.fallbackEnabled = openCountEnabled;
			newConfig.presenterEnabled = isBackflipEnabled() && openCountEnabled;
			backflipConfig = newConfig;
		}
		return backflipConfig;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must precede super.onCreate, whose setupSplash reaches getConfig and therefore
		// metaData; in the reverse order getConfig would dereference a null Bundle.
		metaData = AppUtils.getMetaData(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadDefaultAd() {
		Log.v(TAG, "runBackflipAdvertisement");
		super.loadDefaultAd();
	}
}
