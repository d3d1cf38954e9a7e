package com.braratra.browser;

import android.content.pm.ActivityInfo;

/**
 * Callback for each matched activity, in query order.
 */
interface ActivityVisitor {
  /** visiting matched ActivityInfo.
   * @return true for invoking this method for next element.  false for break. */
  boolean visit(ActivityInfo info);
}
