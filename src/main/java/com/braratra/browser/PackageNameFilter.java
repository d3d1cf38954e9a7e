package com.braratra.browser;

import android.content.pm.ActivityInfo;

/** matching calculation class by package name */
class PackageNameFilter implements ActivityMatcher {
  /**
   * Matches activities whose package equals this name exactly.
   */
  final String packageName;

  PackageNameFilter(String packageName) {
    this.packageName = packageName;
  }

  @Override
  public boolean matches(ActivityInfo info) {
    return info.packageName.equals(packageName);
  }
}
