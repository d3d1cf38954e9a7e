/*
 * Performs one access-log request off the main thread and reports the outcome to a ResultCallback
 * on the main thread. doInBackground fetches and packs the outcome into a Runnable that calls
 * onSuccess or onFailure; onPostExecute then runs it, so the callback runs after the fetch ends. A
 * cancelled task calls neither. The task itself is the PendingRequest handed to the callback.
 */
package common.backflip.accesslog;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;

final class AccessLogTask extends AsyncTask<Void, Void, Runnable> implements PendingRequest {

  final BackflipAccessLogger accessLogger;
  ResultCallback             callback;

  AccessLogTask(final BackflipAccessLogger accessLogger, ResultCallback callback) {
    super();
    this.accessLogger = accessLogger;
    this.callback = callback;
  }

  private PendingRequest self() {
    return this;
  }

  private Runnable errorRunnable(final Result result) {
    return new Runnable() {
      public void run() {
        callback.onFailure(self(), result);
      }
    };
  }

  private Runnable successRunnable(final String value) {
    return new Runnable() {
      public void run() {
        callback.onSuccess(self(), value);
      }
    };
  }

  private Runnable fetchRunnable() {
    String result;
    try {
      result = accessLogger.fetch(accessLogger.uri.toString());
    } catch (IOException ex) {
      return errorRunnable(new ErrorResult(ex));
    }

    // A non-200 status makes fetch return null, and that counts as failure just as an empty body
    // does.
    if (!TextUtils.isEmpty(result)) {
      return successRunnable(result);
    }

    return errorRunnable(new ErrorResult("unexpected response"));
  }

  protected Runnable computeResult(final Void... params) {
    // Also catches runtime exceptions from the fetch, so any failure still reaches onFailure.
    try {
      return fetchRunnable();
    } catch (final Exception e) {
      return errorRunnable(new ErrorResult(e));
    }
  }

  protected void deliver(Runnable runnable) {
    runnable.run();
  }

  @Override
  protected Runnable doInBackground(Void... params) {
    return computeResult(params);
  }

  @Override
  protected void onPostExecute(final Runnable result) {
    deliver(result);
  }

  @Override
  protected void onCancelled() {
  }
}
