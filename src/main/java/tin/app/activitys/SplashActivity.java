package tin.app.activitys;

import android.app.Activity;
import android.content.Intent;

import info.irotocolor.listp.R;

import playmusic.android.activity.DashboardActivity;
import playmusic.android.activity.DashboardTabActivity;
import tin.app.splash.BaseSplashActivity;

/**
 * Splash screen that shows a MoPub interstitial, then opens the dashboard.
 */
public class SplashActivity extends BaseSplashActivity {

    /**
     * A resource flag chooses the tabbed dashboard or the plain dashboard.
     */
    @Override
    public void launchNext() {
        // Once the splash has moved on, a later call (the timer, a late ad) starts nothing.
        if (isFinishing()) {
            return;
        }
        Class<? extends Activity> activityClass;
        if (this.getResources().getBoolean(R.bool.capabilities__show_tabs_in_dashboard)) {
            activityClass = DashboardTabActivity.class;
        } else {
            activityClass = DashboardActivity.class;
        }
        // Uses the activity field set in onCreate, because this may run on a handler thread.
        startActivity(new Intent(activity, activityClass));
    }
}
