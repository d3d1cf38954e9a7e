package com.braratra.browser;

import android.webkit.JavascriptInterface;

/**
 * Object exposed to the page under the bridge's interface name.
 */
public class JsResultReceiver {
  final JsBridge bridge;

  public JsResultReceiver(JsBridge bridge) {
    this.bridge = bridge;
  }

  // called from the evaluated JavaScript by this name
  @JavascriptInterface
  public void ___receive(String callbackId, String result) {
    // remove makes each id deliver at most once. Unknown or repeated ids are ignored.
    JsCallback callback = bridge.callbacks.remove(callbackId);
    if (callback != null) {
      callback.onResult(result);
    }
  }
}
