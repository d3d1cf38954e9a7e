package com.weltalor.signature;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.braratra.browser.video.decrypt.DecryptorConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class SignatureScriptRunner {
    final WebViewSignatureDecryptor owner;

    // 上下文
    private Context context;
    // 脚本解析器
    private JsEvaluator jsEvaluator;
    // 视频播放脚本
    private String playerScript;
    // Javascript 签名解码函数
    private String initialFunction;
    // 解码函数名
    private String decryptFunctionName;
    // whether the player script has been evaluated in the WebView
    private boolean scriptLoaded;

    SignatureScriptRunner(WebViewSignatureDecryptor owner, Context context, JsEvaluator jsEvaluator,
                          DecryptorConfig config, String playerScript) {
        this.owner = owner;
        this.context = context;
        this.jsEvaluator = jsEvaluator;
        this.playerScript = playerScript;
        this.initialFunction = config.getFunctionExtractor().extractFunction(playerScript);

        decryptFunctionName = "decryptSignature"
                + String.valueOf(System.currentTimeMillis());
    }

    private String parseJsonString(String s) {
        String ret = null;
        try {
            Object value = new JSONTokener(s).nextValue();
            if (value instanceof String) {
                ret = (String) value;
            }
        } catch (JSONException e) {
            Log.w("YouTubeSignatureDecryptorWebView", e);
        }
        return ret;
    }

    // Inserts "pathToFunction = functionDefinition;" before the closing "})(...);" of the player script
    private String wrapWithAssignment(String pathToFunction, String functionDefinition) {
        assert pathToFunction != null;
        assert functionDefinition != null;

        String ret = null;
        Matcher m = Pattern.compile("(\\}\\)\\(.*?\\);\\p{Space}*)\\z").matcher(playerScript);
        if (m.find()) {
            String endScript = playerScript.substring(0, m.start(1));
            String initFunctionDelc = pathToFunction + " = " + functionDefinition + ";";
            endScript += initFunctionDelc;
            endScript += playerScript.substring(m.start(1));
            endScript += "; return true; ";
            ret = "(function(){" + endScript + "})()";
        }
        return ret;
    }

    private void evaluate(String js, ValueCallback<String> callback) {
        jsEvaluator.evaluate(js, callback);
    }

    private void initEvaluatorAndRun(final Runnable runnable) {
        owner.checkState();
        if (jsEvaluator != null && scriptLoaded) {
            jsEvaluator.stop();
            runnable.run();
        } else {
            // A WebView given by the caller still needs the player script
            scriptLoaded = true;
            if (jsEvaluator == null) {
                assert context != null;

                WebView webView = new WebView(context);
                jsEvaluator = new JsEvaluator(webView);
            }

            jsEvaluator.stop();
            String js = wrapWithAssignment(decryptFunctionName, initialFunction);
            evaluate(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String dummy) {
                    runnable.run();
                }
            });
        }
    }

    private String buildCall(String funcName, String argument) {
        assert funcName != null;
        return funcName + "(" + JSONObject.quote(argument) + ")";
    }

    void release() {
        context = null;
        playerScript = null;
        if (jsEvaluator != null) jsEvaluator.destroy();
        jsEvaluator = null;
    }

    void decryptAsync(final String signature, final DecryptCallback callback) {
        Log.d("YouTubeSignatureDecryptorWebView", "decryptAsync");

        owner.checkState();

        if (TextUtils.isEmpty(initialFunction)) {
            Log.d("YouTubeSignatureDecryptorWebView", "initialFunction is null");
            callback.onDecrypted(null);
            return;
        }

        final String call = buildCall(decryptFunctionName, signature);
        final SignatureScriptRunner parentDecoder = this;

        Log.d("YouTubeSignatureDecryptorWebView", "decryptedAsync.ready");
        initEvaluatorAndRun(new Runnable() {
            @Override
            public void run() {
                Log.d("YouTubeSignatureDecryptorWebView", "decryptedAsync.eval");
                evaluate(call, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                        Log.d("YouTubeSignatureDecryptorWebView", "result: " + result);
                        callback.onDecrypted(parentDecoder.parseJsonString(result));
                    }
                });
            }
        });
    }
}
