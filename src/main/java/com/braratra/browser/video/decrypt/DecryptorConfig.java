package com.braratra.browser.video.decrypt;

/**
 * What the decryptors share: how the decipher function is taken out of a player script.
 */
public class DecryptorConfig {
  /**
   * Shared by every decryptor made with this config. If it is null, building a
   * DefaultSignatureDecryptor throws.
   */
  private final FunctionExtractor functionExtractor;

  public DecryptorConfig(FunctionExtractor functionExtractor) {
    this.functionExtractor = functionExtractor;
  }

  public FunctionExtractor getFunctionExtractor() {
    return functionExtractor;
  }
}
