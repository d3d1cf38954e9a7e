package common.analytics;

import android.app.Activity;

/**
 * Screen analytics, told when each activity starts and stops.
 */
public interface Analytics {

    /**
     * Called with the activity that is starting. stop gets it when it stops.
     */
    void start(Activity activity);

    void stop(Activity activity);
}
