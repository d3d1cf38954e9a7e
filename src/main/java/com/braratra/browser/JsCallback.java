package com.braratra.browser;

/**
 * Javascriptからの処理結果を受け取るためのコールバックインターフェース
 */
public interface JsCallback {
  /**
   * result is currently the raw string from JavaScript.
   */
  public void onResult(Object result);
}
