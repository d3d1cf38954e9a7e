package playmusic.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import playmusic.android.IntentActions;
import playmusic.android.util2.LoginResult;
import playmusic.android.util2.NicoLogin;
import playmusic.android.util2.NicovideoAccount;
import playmusic.android.util2.Settings;
import playmusic.android.util2.VideoCache;

/**
 * Background work of the settings screens: the Niconico login test and deleting the video cache.
 * Each reports through local broadcasts.
 */
public class VideoCacheIntentService extends IntentService {
    /**
     * Extra keys shared by the intent builders and onHandleIntent.
     */
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_PASSWORD = "password";

    public VideoCacheIntentService() {
        // The worker thread's name. IntentService handles one intent at a time, so a login and a
        // cache deletion never overlap.
        super(VideoCacheIntentService.class.getSimpleName());
    }

    /**
     * Logs in; on success the account is saved with its session cookie. The broadcast
     * NICOVIDEO_LOGIN_COMPLETE carries "result": "success", or the error.
     */
    public static Intent createLoginIntent(Context context, String email, String password) {
        return new Intent(context, VideoCacheIntentService.class)
                .setAction(IntentActions.nicovideoLoginAction)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_PASSWORD, password);
    }

    /**
     * Deletes the cached video files between the broadcasts DELETE_CACHE_START and
     * DELETE_CACHE_COMPLETE.
     */
    public static Intent createDeleteCacheIntent(Context context) {
        return new Intent(context, VideoCacheIntentService.class).setAction(IntentActions.deleteCacheAction);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Intents with any other action are ignored.
        if (IntentActions.nicovideoLoginAction.equals(action)) {
            login(intent.getStringExtra(EXTRA_EMAIL), intent.getStringExtra(EXTRA_PASSWORD));
        } else if (IntentActions.deleteCacheAction.equals(action)) {
            // Sent before the deletion starts, so screens can show that it is running.
            broadcast(new Intent(IntentActions.deleteCacheStartAction));
            VideoCache.clearCache(this);
            broadcast(new Intent(IntentActions.deleteCacheCompleteAction));
        }
    }

    private void login(String email, String password) {
        LoginResult result = NicoLogin.login(email, password);
        // A failed login leaves the saved account as it was.
        if (result.success) {
            Settings.saveNicovideoAccount(this, new NicovideoAccount(email, password, result.sessionCookie));
        }
        // Sent on success and on failure, so the waiting screen always gets an answer.
        broadcast(new Intent(IntentActions.nicovideoLoginCompleteAction)
                .putExtra("result", result.success ? "success" : result.errorMessage));
    }

    private void broadcast(Intent intent) {
        // Local broadcasts reach only receivers in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
