/*
 * Holds the Activity and runs deferred actions around an AdController it creates on itself.
 * postDelayed replaces any earlier scheduled runnable. When that runnable fires, it stores the
 * action as pending and runs it at once unless canShowAd says an ad may show. dismiss later runs a
 * still-pending action once, and dispose destroys the controller and cancels the scheduled
 * runnable.
 */
package playmusic.android.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import info.irotocolor.listp.R;

/**
 * {@link Activity}を保持して、広告表示に必要な各種機能を提供するクラスです。
 */
public class DefaultActivityHost implements AppEvaluationHost {
    private Activity activity;
    private Handler handler = new Handler();
    /**
     * Holds the action waiting for the ad to close. It is cleared before it runs, so a second
     * dismiss does nothing.
     */
    Runnable pendingAction;
    Runnable scheduledAction;
    AdController adController;

    public DefaultActivityHost(Activity activity, boolean enabledAppEvaluation) {
        this.activity = activity;
        this.adController = new AdController(this, enabledAppEvaluation);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }


    public void postDelayed(final Runnable runnable, long delayMillis) {
        // Only one scheduled action exists at a time, and a new post cancels the previous one.
        // With two quick posts, only the later runnable ever runs.
        if (scheduledAction != null) {
            handler.removeCallbacks(scheduledAction);
        }
        this.scheduledAction = new Runnable() {
            @Override
            public void run() {
                scheduledAction = null;
                pendingAction = runnable;
                if (!adController.canShowAd()) {
                    pendingAction = null;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        };
        handler.postDelayed(scheduledAction, delayMillis);
    }

    @Override
    public void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.middleflip_app_evaluation_url)));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            // If no activity can handle the intent, the error is swallowed and openMarket silently
            // does nothing.
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void dismiss() {
        if (pendingAction != null) {
            final Runnable action = pendingAction;
            pendingAction = null;
            action.run();
        }
    }

    public void refreshAd() {
        adController.loadAd();
    }

    public void dispose() {
        if (adController != null) {
            adController.destroy();
        }
        if (scheduledAction != null) {
            handler.removeCallbacks(scheduledAction);
            scheduledAction = null;
        }
    }
}
