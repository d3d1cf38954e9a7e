package common.awssnspush;

import android.app.Activity;
import android.content.Intent;

import common.awssnspush.service.GcmRegistrationIntentService;

/**
 * Push start, called by the splash screen.
 */
public class PushStarter {
    /** Brings the push registration up to date; without the refresh action it is not reset. */
    public static void start(Activity activity) {
        // Only starts the registration service. The registration itself runs there, after this
        // returns.
        activity.startService(new Intent(activity, GcmRegistrationIntentService.class));
    }
}
