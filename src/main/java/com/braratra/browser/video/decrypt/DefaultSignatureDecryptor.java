package com.braratra.browser.video.decrypt;

import android.text.TextUtils;
import android.util.Log;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

/**
 * Runs the decipher function of a player script in the JVM, with Rhino.
 */
public class DefaultSignatureDecryptor implements SignatureDecryptor {
  private static final String TAG = "DefaultSignatureDecryptor";

  private String function;

  /**
   * @param playerScript the player script's text, which the config's extractor reads
   */
  public DefaultSignatureDecryptor(DecryptorConfig config, String playerScript) {
    // Extracted once here. A null or empty result makes every decrypt return null.
    this.function = config.getFunctionExtractor().extractFunction(playerScript);
  }

  @Override
  public String decrypt(String signature) {
    if (TextUtils.isEmpty(function)) {
      return null;
    }
    // The context is bound to this thread, and the exit in finally must pair with this enter.
    Context cx = Context.enter();
    try {
      // Interpreted: Android cannot load the classes Rhino would compile
      cx.setOptimizationLevel(-1);
      // A fresh scope per call, so nothing the script defines carries over to the next signature.
      Scriptable scope = cx.initSafeStandardObjects();
      // The parentheses make the source an expression, so it evaluates to the function object.
      Object fn = cx.evaluateString(scope, "(" + function + ")", "decipher", 1, null);
      if (!(fn instanceof Function)) {
        return null;
      }
      Object result = ((Function) fn).call(cx, scope, scope, new Object[] {signature});
      // CharSequence, since Rhino may return a joined string that is not a String. Any other
      // result gives null.
      return result instanceof CharSequence ? result.toString() : null;
    } catch (RhinoException e) {
      Log.w(TAG, e);
      return null;
    } finally {
      Context.exit();
    }
  }

  @Override
  public void destroy() {
    function = null;
  }
}
