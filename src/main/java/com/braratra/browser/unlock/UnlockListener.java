package com.braratra.browser.unlock;

/**
 * Told the result of an unlock check.
 */
public interface UnlockListener {
  /**
   * UnlockChecker never calls this, since its start returns false.
   */
  void onResult(boolean ok);
}
