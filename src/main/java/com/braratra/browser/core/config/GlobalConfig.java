package com.braratra.browser.core.config;

import com.braratra.browser.Config;

/**
 * The config the browser library reads, set once by the application at start.
 */
public final class GlobalConfig {

  /**
   * Null until set is called, and each set replaces the earlier config.
   */
  private static Config config;

  private GlobalConfig() {}

  public static void set(Config value) {
    config = value;
  }
}
