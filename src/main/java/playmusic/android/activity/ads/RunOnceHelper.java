/*
 * Runs a task only while a boolean preference key is unset, then sets it; if the task throws, the
 * flag stays unset.
 */
package playmusic.android.activity.ads;

import android.content.SharedPreferences;

public class RunOnceHelper {
  public static void runOnce(SharedPreferences prefs, String key, Runnable runnable) {
    if (!prefs.getBoolean(key, false)) {
      runnable.run();
      final SharedPreferences.Editor ed = prefs.edit();
      ed.putBoolean(key, true);
      ed.commit();
    }
  }
}
