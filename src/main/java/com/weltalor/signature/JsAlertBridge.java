package com.weltalor.signature;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class JsAlertBridge extends WebChromeClient {

    final JsEvaluator jsEvaluator;

    JsAlertBridge(JsEvaluator jsEvaluator) {
        this.jsEvaluator = jsEvaluator;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.d("YouTubeSignatureDecryptorWebView", "onJsAlert: " + message);

        result.cancel();

        // The message has the form "key:value"
        int delimIndex = message.indexOf(':');
        if (delimIndex != -1) {
            String key = message.substring(0, delimIndex);
            String value = message.substring(delimIndex + 1);
            jsEvaluator.invokeCallback(key, value);
        }
        return true;
    }

}
