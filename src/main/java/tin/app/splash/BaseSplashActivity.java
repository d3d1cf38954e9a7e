package tin.app.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.inmobi.sdk.InMobiSdk;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import common.awssnspush.PushStarter;

import info.irotocolor.listp.R;

/**
 * Splash screen that shows a MoPub interstitial before moving on to the next screen.
 */
public abstract class BaseSplashActivity extends FragmentActivity implements MoPubInterstitial.InterstitialAdListener {
    /**
     * The ad is loaded in onCreate, and launchNext runs when it fails, is dismissed, or times out.
     */
    public MoPubInterstitial interstitial;
    public Activity activity;

    String logTag = "BaseSplashActivity";
    boolean interstitialShown = false;
    boolean backPressed = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.w(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        activity = this;

        // Called with the activity before the layout is set.
        PushStarter.start(this);

        setContentView(R.layout.activity_splash);

        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        InMobiSdk.init(this,"YOUR_INMOBI_ACCOUNT_ID");

        String adUnitId = getApplicationContext().getString(R.string.splash_id);
        interstitial = new MoPubInterstitial(this, adUnitId);
        interstitial.setInterstitialAdListener(this);
        interstitial.load();
    }

    @Override
    public void onDestroy() {
        Log.w(logTag, "onDestroy");
        if(interstitial != null) {
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
            interstitial = null;
        }
        super.onDestroy();
    }


    /*
     * MoPubInterstitial.InterstitialAdListener implementation
     */

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Log.w(logTag, "onInterstitialLoaded");

        // If back was already pressed, the late ad is not shown over the next screen.
        if(!backPressed)this.interstitial.show();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial,
                                     MoPubErrorCode errorCode) {

        Log.w(logTag, "onInterstitialFailed");
        launchNext();
        // Finished as on the other ways on, so the timer does not start the next screen again.
        finish();

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Log.w(logTag, "onInterstitialShown");
        interstitialShown = true;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Log.w(logTag, "onInterstitialClicked");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.w(logTag, "onInterstitialDismissed");
        launchNext();
        // The splash is finished after the next screen starts, so back does not return to it.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back skips the ad and moves on to the next screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
            launchNext();
            finish();
            // Returns false after finishing, so the default back handling is skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.w(logTag, "onResume");

        // A new thread is started on every resume, so each resume adds one more timeout.
        final HandlerThread handlerThread = new HandlerThread("handler thread");
        handlerThread.start();

        Handler  handler = new Handler(handlerThread.getLooper());

        // Move on if no interstitial was shown within the wait time
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             try {
                                 // Waits 3.5 seconds off the main thread; if interrupted, it goes
                                 // straight on to the check.
                                 Thread.sleep(3500);
                             } catch (InterruptedException e) {
                                 e.printStackTrace();
                             }
                             // If no ad has been shown yet, the timeout also moves on; this can
                             // run again after a dismiss or back press has already called
                             // launchNext.
                             if(!interstitialShown){
                                 // launchNext runs on the handler thread here, not on the main
                                 // thread.
                                 launchNext();
                                 finish();
                             }
                             handlerThread.quit();
                         }
                     }
        );

    }

    /**
     * Starts the screen that follows the splash; it may be called more than once, and each way on
     * finishes the splash after it.
     */
    public abstract void launchNext();
}
