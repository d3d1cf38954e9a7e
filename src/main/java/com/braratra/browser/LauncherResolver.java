package com.braratra.browser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds activities that answer an intent, by default MAIN/LAUNCHER, and builds explicit intents
 * for them.
 */
public class LauncherResolver {
  /**
   * Shared and mutable, and intentFor clones it, so it must not be modified by callers.
   */
  public static final Intent LAUNCHER_INTENT;

  static  {
    LAUNCHER_INTENT = new Intent();
    LAUNCHER_INTENT.setAction(Intent.ACTION_MAIN);
    LAUNCHER_INTENT.addCategory(Intent.CATEGORY_LAUNCHER);
  }

  private Intent baseIntent;
  private Context context;
  private ActivityMatcher filter;

  public LauncherResolver(Context context, String packageName) {
    this(context, new PackageNameFilter(packageName));
  }

  private LauncherResolver() {
    this(null, null, null);
  }

  public LauncherResolver(Context context, ActivityMatcher matcher) {
    this(context, LAUNCHER_INTENT, matcher);
  }

  public LauncherResolver(Context context, Intent baseIntent, ActivityMatcher filter) {
    this.context = context;
    this.baseIntent = baseIntent;
    this.filter = filter;
  }

  public static Intent getLaunchIntent(Context context, String packageName) {
    LauncherResolver resolver = new LauncherResolver(context, packageName);
    return resolver.getLaunchIntent();
  }

  private void forEachMatch(ActivityVisitor visitor) {
    // Flags 0 queries without extra match options. A null result is treated as no match.
    List<ResolveInfo> result = context.getPackageManager().queryIntentActivities(baseIntent, 0);

    if (result == null)
      return;

    for (ResolveInfo r : result) {
      if (!filter.matches(r.activityInfo))
        continue;
      if (!visitor.visit(r.activityInfo))
        break;
    }
  }

  private List<ActivityInfo> collect(int limit) {
    ArrayList<ActivityInfo> result = new ArrayList<ActivityInfo>();
    // A limit of 0 skips the package query entirely. A negative limit means no limit.
    if (limit != 0) {
      forEachMatch(new ResolveCollector(this, result, limit));
    }
    return result;
  }

  public Intent getLaunchIntent() {
    return intentFor(findFirstActivity());
  }

  public Intent intentFor(ActivityInfo info) {
    Intent resultIntent;
    if (info == null) {
      resultIntent = null;
    } else {
      // Cloned so that setting the component and flags leaves the base intent untouched.
      resultIntent = (Intent) baseIntent.clone();
      resultIntent.setComponent(new ComponentName(info.packageName, info.name));
      // NEW_TASK lets the intent be started from a non-Activity context.
      resultIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
    }
    return resultIntent;
  }

  /**
   * A max of 0 or less returns an empty list. Use findAllActivities for an unbounded search.
   */
  public List<ActivityInfo> findActivities(int max) {
    int limit;
    if (max <= 0) {
      limit = 0;
    } else {
      limit = max;
    }
    return collect(limit);
  }

  public ActivityInfo findFirstActivity() {
    List<ActivityInfo> list = findActivities(1);

    // Returns null when nothing matches.
    return list.size() > 0 ? list.get(0) : null;
  }

  public List<ActivityInfo> findAllActivities() {
      return collect(-1);
  }


}
