package com.braratra.browser.pull;

import android.net.NetworkInfo;

/**
 * Hears one PullEvent; every call comes on the main thread.
 */
public interface PullEventListener {
  /**
   * Called once before the fetch, and not at all when the network check fails.
   */
  void onStart(PullEvent event);

  void onError(PullEvent event, int code);

  void onItem(PullEvent event, PullItem item);

  /**
   * Asked with the active network before anything is fetched.
   */
  boolean isNetworkUsable(PullEvent event, NetworkInfo info);
}
