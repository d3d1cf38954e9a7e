/*
 * Keeps the video cache lock flag in a private preferences file named "playmusic", separate from
 * the "settings" file used by Settings.
 */
package playmusic.android.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayMusicPrefs {
    public static final String APP_PREFS_NAME = "playmusic";

    public static boolean isVideoCacheLocked(Context context) {
        return getPrefs(context).getBoolean("videoCacheLocked", false);
    }

    public static void setVideoCacheLocked(Context context, boolean lock) {
        // commit writes synchronously, so the flag is stored before the call returns; it reads as
        // false when never set.
        getPrefs(context).edit().putBoolean("videoCacheLocked", lock).commit();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
