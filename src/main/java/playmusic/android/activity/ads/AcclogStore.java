/*
 * Persists an acceptance flag and a version number in a private preferences file, and can clear
 * the flag when the stored version is older than a required one.
 */
package playmusic.android.activity.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AcclogStore {
  private Context context;
  final AdGateActivity activity;

  private AcclogStore(AdGateActivity activity) {
    super();
    this.activity = activity;
  }

  public AcclogStore(AdGateActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  private SharedPreferences getPrefs() {
    return context.getSharedPreferences(
        "acclog",
        Context.MODE_PRIVATE
    );
  }

  public void resetIfOlderThan(int version) {
    if (isAccepted()) {
      // setAccepted always stores version 0, so, for example, setAccepted(true) followed by
      // resetIfOlderThan(1) compares 0 < 1 and clears the flag.
      if (getPrefs().getInt("version", 0) < version) {
        setAccepted(false);
      }
    }

  }

  public void setAccepted(boolean accepted) {
    saveAcceptance(accepted, 0);
  }

  public void saveAcceptance(boolean accepted, int version) {
    // commit writes both values synchronously.
    getPrefs().edit().putBoolean("flag", accepted).putInt("version", version).commit();
  }

  public boolean isAccepted() {
    return getPrefs().getBoolean("flag", false);
  }
}
