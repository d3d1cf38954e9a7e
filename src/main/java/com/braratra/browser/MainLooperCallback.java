package com.braratra.browser;

import android.os.Handler;
import android.os.Looper;

// メインスレッドでコールバックする
class MainLooperCallback implements JsCallback {
  /**
   * Posts results to the main looper, regardless of the calling thread.
   */
  final JsBridge outer;
  final JsCallback delegate;

  MainLooperCallback(JsBridge outer, JsCallback callback) {
    this.outer = outer;
    this.delegate = callback;
  }

  @Override
  public void onResult(Object result) {
    Looper loop = Looper.getMainLooper();
    // A new Handler on the main looper can be created from any thread.
    Handler handler = new Handler(loop);
    handler.post(new MainLooperDelivery(this, result));
  }
};
