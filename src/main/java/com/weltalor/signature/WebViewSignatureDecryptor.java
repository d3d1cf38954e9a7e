package com.weltalor.signature;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.braratra.browser.video.decrypt.DecryptorConfig;
import com.braratra.browser.video.decrypt.SignatureDecryptor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * WebView-based implementation of YouTube video signature decryption.
 * <p>
 * {@link #decryptWithTimeout(String signature, long timeoutMillis)} waits for the main thread
 * to do the work, so it must be called from a non-UI thread.
 */

public class WebViewSignatureDecryptor implements SignatureDecryptor {
    private static final String TAG = "YouTubeSignatureDecryptorWebView";
    private Handler mainHandler;
    SignatureScriptRunner decryptor;

    /**
     * Common constructor for the rest of the public constructors.
     *
     * @param context Android Context used to create an internal WebView when webView is null
     * @param webView a version of WebView which is ready to use, or null
     * @param config  YouTube video page configuration
     */
    private WebViewSignatureDecryptor(Context context, WebView webView, DecryptorConfig config, String playerScript) {
        Log.d(TAG, "create");

        assert context != null || webView != null;

        this.mainHandler = new Handler(Looper.getMainLooper());
        if (webView != null) {
            this.decryptor = new SignatureScriptRunner(this, context, new JsEvaluator(webView), config, playerScript);
        } else {
            this.decryptor = new SignatureScriptRunner(this, context, null, config, playerScript);
        }
    }

    /**
     * Constructs an object which will create its own WebView from the given context in order
     * to decrypt signatures.
     *
     * @param context Android Context used to create the WebView
     * @param config  YouTube video page configuration
     */
    public WebViewSignatureDecryptor(DecryptorConfig config, String playerScript, Context context) {
        this(context, null, config, playerScript);
    }

    /**
     * Constructs an object which will use the provided (and already set up) WebView in order to
     * decrypt signatures.
     *
     * @param config  YouTube video page configuration
     */
    public WebViewSignatureDecryptor(DecryptorConfig config, String playerScript, WebView webView) {
        this(null, webView, config, playerScript);
    }

    private Handler getMainHandler() {
        return mainHandler;
    }

    private void logMessage(String message) {
    }

    final void checkState() {
    }

    /**
     * Decrypts the given signature synchronously, or times out after 10 seconds
     *
     * @param signature the signature to decrypt; must not contain any spaces or line breaks
     * @return the decrypted signature which can be a null string if unable to decrypt it
     */
    @Override
    public String decrypt(String signature) {
        return decryptWithTimeout(signature, 10000L);
    }

    /**
     * Same as {@link #decrypt(String)} which uses 10
     * seconds as the default timeout value
     */
    public String decryptWithTimeout(final String signature, long timeoutMillis) {
        logMessage(TAG + ".decrypt()");

        final CountDownLatch latch = new CountDownLatch(1);
        final DecryptResult holder = new DecryptResult();
        final SignatureScriptRunner runner = decryptor;
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    runner.decryptAsync(signature, new DecryptCallback() {
                        @Override
                        public void onDecrypted(String signature) {
                            holder.result = signature;
                            latch.countDown();
                        }
                    });
                } catch (OutOfMemoryError e) {
                    holder.result = null;
                    latch.countDown();
                }
            }
        });

        try {
            if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                Log.d(TAG, "timeout");
            }
        } catch (InterruptedException e) {
            return null;
        }

        return holder.result;
    }

    @Override
    public void destroy() {
        Log.d(TAG, "destroy");
        if (decryptor != null) {
            final SignatureScriptRunner runner = decryptor;
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    runner.release();
                }
            });
        }
        decryptor = null;
    }

    /**
     * Decrypts the given signature asynchronously and calls callback.onDecrypted()
     * when decryption is complete, passing in the decrypted signature. This method can be
     * invoked from any thread.
     *
     * @param signature the signature to decrypt; must not contain any spaces or line breaks
     */
    public void decryptAsync(final String signature, final DecryptCallback callback) {
        final Looper looper = Looper.myLooper();
        final SignatureScriptRunner runner = decryptor;
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                runner.decryptAsync(signature, new DecryptCallback() {
                    @Override
                    public void onDecrypted(String realSignature) {
                        Log.d(TAG, "decrypted: " + realSignature);
                        if (looper != null && !looper.equals(Looper.myLooper())) {
                            final String decryptedSig = realSignature;
                            new Handler(looper).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onDecrypted(decryptedSig);
                                }
                            });
                        } else {
                            callback.onDecrypted(realSignature);
                        }
                    }
                });
            }
        });
    }
}
