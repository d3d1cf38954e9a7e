package com.braratra.browser;

/**
 * Unchecked, thrown for a missing or undefined environment or include.
 */
public final class ConfigException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  ConfigException(String message) {
    super(message);
  }
}
