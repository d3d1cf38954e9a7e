package com.braratra.browser.core.config;

import com.braratra.browser.Config;

/**
 * Builds the browser library's global config. With nothing set, every lookup gives its default.
 */
public class ConfigBuilder {

  public Config build() {
    // Every call makes a new config that ignores its keys. The typed getters return the given
    // default, while getName and the one-argument getString return null.
    return new Config() {
      @Override
      public float getFloat(String key, float defaultValue) {
        return defaultValue;
      }

      @Override
      public int getInt(String key, int defaultValue) {
        return defaultValue;
      }

      @Override
      public String getName() {
        return null;
      }

      @Override
      public String getString(String key) {
        return null;
      }

      @Override
      public String getString(String key, String defaultValue) {
        return defaultValue;
      }

      @Override
      public boolean getBoolean(String key, boolean defaultValue) {
        return defaultValue;
      }
    };
  }
}
