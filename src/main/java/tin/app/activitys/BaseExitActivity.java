/*
 * Adds two MoPub interstitials to the main tab activity: a main one shown on resume when the
 * application's ad flag allows it, and an exit one shown after the user confirms leaving. Both
 * start loading in onCreate and share this activity as their listener. Dismissing the exit ad
 * finishes the activity, as does confirming exit while that ad is not ready. onDestroy detaches
 * the listeners and destroys both ads.
 */
package tin.app.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import info.irotocolor.listp.R;

import playmusic.android.app.AppHost;

/**
 * Shows the middle interstitial on resume and an exit interstitial after the exit dialog.
 */
public abstract class BaseExitActivity extends playmusic.android.activity.BaseMainTabActivity implements MoPubInterstitial.InterstitialAdListener {

    String logTag = "ExitFragmentActivity";
    public MoPubInterstitial mainInterstitial;
    public MoPubInterstitial exitInterstitial;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String mainAdUnitId = getApplicationContext().getString(R.string.interstitial_id);
        mainInterstitial = new MoPubInterstitial(this, mainAdUnitId);
        mainInterstitial.setInterstitialAdListener(this);
        mainInterstitial.load();


        String adUnitId = getApplicationContext().getString(R.string.exit_id);
        exitInterstitial = new MoPubInterstitial(this, adUnitId);
        exitInterstitial.setInterstitialAdListener(this);
        exitInterstitial.load();


    }

    @Override
    public void onDestroy() {
        Log.w(logTag, "onDestroy");

        if(mainInterstitial != null) {
            mainInterstitial.setInterstitialAdListener(null);
            mainInterstitial.destroy();
            mainInterstitial = null;
        }
        if(exitInterstitial != null) {
            exitInterstitial.setInterstitialAdListener(null);
            exitInterstitial.destroy();
            exitInterstitial = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Log.w(logTag, "onResume");
        super.onResume();

        //紙芝居広告表示
        boolean shouldMiddleflipShow = ((AppHost) getApplication()).isAdAvailable();
        Log.w(logTag, "onResume:shouldMiddleflipShow=" + shouldMiddleflipShow);
        // All three must hold: the ad exists, the application flag is set, and the ad has loaded.
        // The flag is cleared before showing so later resumes skip the ad until it is set again,
        // and load starts fetching the next ad.
        if (mainInterstitial != null && shouldMiddleflipShow && mainInterstitial.isReady()) {
            ((AppHost) getApplication()).setAdAvailable(false);
            mainInterstitial.show();
            mainInterstitial.load();
        }

    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Log.w(logTag, "onInterstitialLoaded");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial,
                                     MoPubErrorCode errorCode) {

        Log.w(logTag, "onInterstitialFailed");

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Log.w(logTag, "onInterstitialShown");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Log.w(logTag, "onInterstitialClicked");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.w(logTag, "onInterstitialDismissed");
        // Only the exit ad finishes the activity; dismissing the main ad returns to the current
        // screen.
        if(exitInterstitial.equals(interstitial)) {
            finish();
        }
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it; the cancel button just
     * dismisses it and nothing more.
     */
    public void showExitDialog() {
        Log.w(logTag, "doExit");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.exitad_confirm_message).setCancelable(
                false).setPositiveButton(R.string.exitad_button_exit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // If the exit ad has not loaded, the activity finishes at once instead of
                        // waiting for it.
                        if(exitInterstitial != null && exitInterstitial.isReady()) {
                            exitInterstitial.show();
                        } else {
                            finish();
                        }

                    }
                }).setNegativeButton(R.string.exitad_button_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
    }



}
