package com.weltalor.signature;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
class JsEvaluator {
    // the Android WebView
    private WebView webView;

    // indicates whether it needs to load a minimal page for WebView to remain functional
    private boolean needsBaseLoad = true;

    private Map<String, ValueCallback<String>> pendingCallbacks = new HashMap<String, ValueCallback<String>>();

    // numbers the keys, so two calls in the same millisecond get distinct ones
    private long keyCount;

    JsEvaluator(WebView webView) {
        this.webView = webView;
        webView.setWebViewClient(null);
        webView.setWebChromeClient(new JsAlertBridge(this));

        // enable JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
    }

    void invokeCallback(String key, String value) {
        Log.d("YouTubeSignatureDecryptorWebView", "invokeCallback: " + key + " " + value);
        ValueCallback<String> callback = pendingCallbacks.remove(key);
        if (callback != null) {
            callback.onReceiveValue(value);
        } else {
            Log.d("YouTubeSignatureDecryptorWebView", "no callback registered");
        }
    }

    private boolean isEvaluateJavascriptSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public void stop() {
        webView.stopLoading();
    }

    public void evaluate(String script, ValueCallback<String> callback) {
        if (isEvaluateJavascriptSupported()) {
            // Load a minimal page with a base URL, only once
            if (needsBaseLoad) {
                needsBaseLoad = false;
                webView.loadDataWithBaseURL("http://www.youtube.com", "<html></html>", "text/html", "utf-8", null);
            }
            webView.evaluateJavascript(script, callback);
        } else {
            // There is no callback support for loadUrl() with javascript:, so create a key and
            // use alert() to pass into the callback registry
            String key = "id" + String.valueOf(System.currentTimeMillis()) + "_" + (keyCount++);
            pendingCallbacks.put(key, callback);
            String hook = "alert(\"" + key + ":\"+JSON.stringify(";
            String js = "javascript: try { " + hook + script + ")) ;} catch (e) {" + hook + "null));}";

            webView.loadUrl(js);
        }
    }

    public void destroy() {
        if (webView != null) webView.destroy();
        webView = null;
    }
}
