package com.braratra.browser;

import android.content.pm.ActivityInfo;

/** Matching calculation class */
public interface ActivityMatcher {
  /**
   * True for activities that should be included.
   */
  boolean matches(ActivityInfo info);
}
