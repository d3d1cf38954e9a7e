package com.braratra.browser;

import android.content.pm.ActivityInfo;

import java.util.List;

/** Visitor class collecting ActivityInfo list */
class ResolveCollector implements ActivityVisitor {
  /**
   * Shared with the caller, which reads the collected activities from it.
   */
  final List results;
  final int limit;

  ResolveCollector(LauncherResolver outer, List results, int limit) {
    this.results = results;
    this.limit = limit;
  }

  @Override
  public boolean visit(ActivityInfo info) {
    results.add(info);
    // Stops the walk once limit items are held. A negative limit never stops it.
    return limit < 0 || results.size() < limit;
  }
}
