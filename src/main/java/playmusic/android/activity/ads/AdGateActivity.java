/*
 * Splash-screen activity that, instead of showing a splash, runs start-up steps and then moves on
 * to the activity a subclass names. startSplash is routed through runStartupChecks before the
 * superclass's startSplash is called. That method may broadcast a one-time intent from showAd and
 * may start an unlock check that keeps a pending task open until it answers. Subclasses supply
 * dismissSplash and getAdDescriptor, and can override showAd and needsAdUnlock, whose defaults
 * (null, false) make both checks do nothing.
 */
package playmusic.android.activity.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.braratra.browser.ShortcutBuilder;
import com.braratra.registry.ComponentResolver;
import com.braratra.browser.unlock.UnlockChecker;
import com.braratra.browser.unlock.UnlockListener;

import common.backflip.android.splash.BackFlipSplashActivity;
import common.backflip.android.splash.SplashConfig;
import common.backflip.android.splash.SplashPresenter;

import info.irotocolor.listp.R;

public abstract class AdGateActivity extends BackFlipSplashActivity {

  protected static final String UNLOCK_TASK = "task.unlock";

  private Runnable pendingRunnable;

  @Override
  protected Intent createNextIntent() {
    // A null class from the subclass falls back to the superclass's next intent.
    Class<? extends Activity> activityClass = dismissSplash();
    if (activityClass != null) {
      return new Intent(this, activityClass);
    } else {
      return super.createNextIntent();
    }
  }

  @Override
  protected boolean tryProceed() {
    return super.tryProceed();
  }

  @Override
  protected void onNextLaunched() {
    overridePendingTransition(R.anim.splash_fadein, R.anim.splash_fadeout);
  }

  protected abstract Class<? extends Activity> dismissSplash();

  protected void tryShowPresenter() {
    final Intent intent = showAd();
    if (intent != null) {
      // broadcast the intent only on the first launch
      RunOnceHelper.runOnce(getSharedPreferences("RunOnce", Context.MODE_PRIVATE),
          "shortcut", new Runnable() {
            @Override
            public void run() {
              sendBroadcast(intent);
            }
          });
    }
  }

  protected Intent showAd() {
    return null;
  }

  protected Intent finishIfDone() {
    Intent finishIntent = new Intent(Intent.ACTION_MAIN);
    finishIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    // Points at this activity's own component as a launcher entry, so a shortcut built from it
    // reopens this screen.
    finishIntent.setComponent(getComponentName());
    return finishIntent;
  }

  protected boolean needsAdUnlock() {
    return false;
  }

  protected void checkAdUnlock() {
    if (needsAdUnlock()) {
      // The check is skipped once acceptance has been stored.
      final AcclogStore acclog = new AcclogStore(this, this);
      if (!acclog.isAccepted()) {
        UnlockChecker checker = new UnlockChecker(this);
        checker.setListener(new UnlockListener() {
          @Override
          public void onResult(boolean ok) {
            // The task is removed whether or not the unlock succeeded; only success is recorded.
            removePendingTask(UNLOCK_TASK);
            if (ok) {
              acclog.setAccepted(true);
            }
          }
        });

        // hold the unlock task until the checker reports back
        if (checker.start()) {
          addPendingTask(UNLOCK_TASK);
        }
      }
    }
  }

  protected Intent buildShortcutIntent(int iconResource, String name) {
    return new ShortcutBuilder(this)
        .setIconResource(iconResource)
        .setName(name)
        .setShortcutIntent(finishIfDone())
        .getIntent();
  }

  private void runStartupChecks() {
    tryShowPresenter();
    checkAdUnlock();

    // Calls the superclass directly, since this class's own startSplash override would loop back
    // here.
    super.startSplash();
  }

  @Override
  protected SplashConfig getConfig() {
    final SplashConfig config = super.getConfig();
    if (config != null) {
      // Both switches are turned off on the superclass's config; a null config is passed through
      // unchanged.
      config.enabled = false;
      config.closeEnabled = false;
    }
    return config;
  }

  @Override
  protected void startSplash() {
    runStartupChecks();
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (pendingRunnable != null) {
      final Runnable r = pendingRunnable;
      // The field is cleared before running, so the runnable runs only once even if it leads to
      // another onStart.
      pendingRunnable = null;
      r.run();
    }
  }

  protected Class<? extends Activity> resolveActivityClass(String className) {
    Class<? extends Activity> klass = null;
    final ComponentResolver resolver = ComponentResolver.getInstance();
    String normalized = resolver.resolveActivityName(className);
    if (normalized == null) {
      // A registry miss falls back to the runtime class's package; for example, "Main" becomes
      // ".Main" and then, for a class in playmusic.android.activity.ads,
      // "playmusic.android.activity.ads.Main".
      if (!className.startsWith(".")) {
        className = "." + className;
      }
      normalized = getClass().getPackage().getName() + className;
    }
    // A class that cannot be found leaves the result null.
    try {
      klass = (Class<? extends Activity>) Class.forName(normalized);
    } catch (ClassNotFoundException e) {
    } catch (ClassCastException e) {
    }

    return klass;
  }

  protected abstract SplashPresenter getAdDescriptor(String id);
}
