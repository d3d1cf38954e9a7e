package com.braratra.browser;

import android.app.Activity;

/**
 * Delivers results via runOnUiThread. The result runs immediately when already on that thread.
 */
class ActivityCallback implements JsCallback {
  final JsBridge outer;
  final Activity activity;
  final JsCallback delegate;

  ActivityCallback(JsBridge outer, Activity activity, JsCallback callback) {
    this.outer = outer;
    this.activity = activity;
    this.delegate = callback;
  }

  @Override
  public void onResult(Object result) {
    // Holds the activity until the result arrives.
    activity.runOnUiThread(new ActivityDelivery(this, result));
  }
};
