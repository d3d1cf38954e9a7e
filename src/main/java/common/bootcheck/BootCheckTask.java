/*
 * Runs the boot-flag request on the AsyncTask background thread, with params domain, bundle id and
 * version in that order. Any exception from the request goes to onError on that same background
 * thread, and the result then becomes false.
 */
package common.bootcheck;

import android.os.AsyncTask;

public abstract class BootCheckTask extends AsyncTask<String, Void, Boolean> {

  protected Boolean runCheck(String... params) {
    // At least three params are required, and only the first three are read.
    String domain = params[0];
    String bundleId = params[1];
    String version = params[2];
    BootCheckClient client = new BootCheckClient();
    try {
      return client.fetchBootFlag(domain, bundleId, version);
    } catch (Exception e) {
      onError(e);
    }
    return false;
  }

  protected abstract void onError(Throwable error);

  @Override
  protected Boolean doInBackground(String... params) {
    return runCheck(params);
  }
}
