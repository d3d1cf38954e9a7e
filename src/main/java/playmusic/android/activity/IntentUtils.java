package playmusic.android.activity;

import android.app.Activity;

/**
 * Starts screens from places that only hold an Activity.
 */
public class IntentUtils {

	/**
	 * The intent is built on the application context but started from this activity.
	 */
	public static void showPlayingActivity(Activity activity) {
		activity.startActivity(VideoPlayActivity.createIntent(activity.getApplicationContext()));
	}
}
