/*
 * Forwards an activity's start and stop to the analytics object held by its application, which
 * must be an AppHost. When the application returns no analytics object, both calls do nothing.
 */
package playmusic.android.util2;

import android.app.Activity;

import common.analytics.Analytics;

import playmusic.android.app.AppHost;

public class AnalyticsReporter {
    private static final String TAG = AnalyticsReporter.class.getSimpleName();

    private Activity activity;

    public AnalyticsReporter(Activity activity) {
        this.activity = activity;
    }

    public void reportStart() {
        Analytics analytics = getAnalytics();
        if (analytics != null) {
            analytics.start(activity);
        }
    }

    public void reportStop() {
        Analytics analytics = getAnalytics();
        if (analytics != null) {
            analytics.stop(activity);
        }
    }

    public AppHost getApp() {
        // Throws ClassCastException if the application is not an AppHost.
        return (AppHost) activity.getApplication();
    }

    public Analytics getAnalytics() {
        return getApp().getAnalytics();
    }
}
