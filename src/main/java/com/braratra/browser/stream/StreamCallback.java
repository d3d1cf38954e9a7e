package com.braratra.browser.stream;

/**
 * Gets the answer of a StreamRequest, on the main thread.
 */
public interface StreamCallback {
  /**
   * Called from onPostExecute, so never for a cancelled request.
   */
  void onStreamResolved(StreamResponse response);
}
