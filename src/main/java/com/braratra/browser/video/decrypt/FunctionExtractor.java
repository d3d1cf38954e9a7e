package com.braratra.browser.video.decrypt;

/**
 * Takes the decipher function out of a player script.
 */
public interface FunctionExtractor {
  /**
   * @return the JavaScript source of a function of one string argument, or null or empty when
   * none was found
   */
  String extractFunction(String playerScript);
}
