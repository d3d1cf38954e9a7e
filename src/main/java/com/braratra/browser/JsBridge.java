package com.braratra.browser;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * url=javascript:... スタイルでJavascriptからJavaへデータを送るブリッジ.
 */
public class JsBridge {
  /**
   * Pending callbacks keyed by callback id. Each entry is removed when its result arrives, on the
   * page's bridge thread, so the map is synchronized.
   */
  Map<String, JsCallback> callbacks = Collections.synchronizedMap(new HashMap<String, JsCallback>());
  private String interfaceName;
  private WebView webView;
  private long counter = 0;
  private JsResultReceiver receiver = new JsResultReceiver(this);

  @SuppressWarnings("unused")
  private JsBridge() {}

  public JsBridge(WebView webView) {
    this(webView, true);
  }

  public JsBridge(WebView webView, boolean autoInstall) {
    // Timestamp plus a random part makes the interface name unlikely to collide with page scripts
    // or other bridges.
    this.interfaceName = generateInterfaceName();
    this.webView = webView;
    if (autoInstall) {
      install();
    }
  }

  /**
   * Decides which thread the result is delivered on: the activity's UI thread, or the main looper
   * when activity is null.
   */
  private JsCallback wrapCallback(Activity activity, JsCallback callback) {
    JsCallback result;
    if (activity == null) {
      result = new MainLooperCallback(this, callback);
    } else {
      result = new ActivityCallback(this, activity, callback);
    }
    return result;
  }

  /**
   * JSを実行し、コールバックに処理結果を受け取る。
   * コールバックはActivityが与えられた場合にはそのActivity上で、null与えられた場合にはメインスレッド上で動作する。<br>
   * 注意：Obejctが受け取り型となっているが、現段階ではJSONがParseされない文字列が渡るのみ。
   * @param code Javaから評価を行うJSコード
   * @param callback コールバック処理メソッド実行先
   * @return このJS呼び出しのコールバックID
   */
  public String evaluate(Activity activity, String code, JsCallback callback) {
    String callbackId   = nextCallbackId();
    // code is used as a function body, so it must return its result. Example: "return
    // document.title;".
    String safeCode     = "javascript:" + getInterfaceName() + ".___receive('" + callbackId + "', (function() {" +
                          code + "})());";
    JsCallback safeCallback = wrapCallback(activity, callback);

    // Registered before loading, so a quick result still finds its callback.
    callbacks.put(callbackId, safeCallback);
    webView.loadUrl(safeCode);
    return callbackId;
  }

  public void install() {
    // Must run before evaluate for the receiver to be reachable from the page.
    webView.addJavascriptInterface(receiver, getInterfaceName());
  }

  public String getInterfaceName() {
    return interfaceName;
  }

  protected String generateInterfaceName() {
    long tstamp = System.currentTimeMillis();
    long rand   = (long) (Math.random() * Long.MAX_VALUE);
    return "__jse_" + tstamp + "_" + rand;
  }

  protected String nextCallbackId() {
    counter += 1;
    // Example: "__jse_<time>_<rand>.3" for the third call. It is unique per bridge.
    return interfaceName + "." + counter;
  }
}
