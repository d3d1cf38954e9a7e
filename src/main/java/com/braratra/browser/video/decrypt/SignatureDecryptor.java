package com.braratra.browser.video.decrypt;

/**
 * Turns a stream's ciphered signature into the one the stream URL needs.
 */
public interface SignatureDecryptor {
  /**
   * May block; call it off the main thread.
   * @return the deciphered signature, or null when it cannot be deciphered
   */
  String decrypt(String signature);

  /**
   * After destroy, DefaultSignatureDecryptor's decrypt always returns null.
   */
  void destroy();
}
