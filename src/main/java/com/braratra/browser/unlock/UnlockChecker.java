package com.braratra.browser.unlock;

import android.content.Context;

/**
 * Checks whether the ads are unlocked for this install. This code names no unlock service, so
 * start runs no check and no result follows.
 */
public class UnlockChecker {
  public UnlockChecker(Context context) {
  }

  public void setListener(UnlockListener listener) {
  }

  /**
   * True when the listener will be told a result.
   */
  public boolean start() {
    // Always false, so the listener is never called and callers must not wait for a result.
    return false;
  }
}
