package com.braratra.browser.video.decrypt;

/**
 * Makes a decryptor for one player script.
 */
public interface DecryptorProvider {
  /**
   * The decryptor belongs to this one script, so a new script needs a new decryptor.
   */
  SignatureDecryptor create(DecryptorConfig config, String playerScript);
}
