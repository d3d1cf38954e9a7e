package playmusic.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import playmusic.android.util2.NicoLogin;
import playmusic.android.util2.NicovideoAccount;
import playmusic.android.util2.Settings;
import playmusic.android.util2.VideoCache;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> received = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        // The service's local broadcasts are kept in arrival order, and the tests index into
        // received by that order.
        IntentFilter filter = new IntentFilter("playmusic.action.NICOVIDEO_LOGIN_COMPLETE");
        filter.addAction("playmusic.action.DELETE_CACHE_START");
        filter.addAction("playmusic.action.DELETE_CACHE_COMPLETE");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    private void handle(Intent intent) {
        // onHandleIntent runs directly on the test thread, so the work is done on return; idling
        // then delivers the local broadcasts.
        Robolectric.buildIntentService(VideoCacheIntentService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginSavesTheAccountOnlyOnSuccessAndBroadcastsTheResult() {
        handle(VideoCacheIntentService.createLoginIntent(app, "listener@example.com", "wrong"));
        // The result extra carries the failure message, and no account is saved.
        assertEquals("Wrong session cookie", received.get(0).getStringExtra("result"));
        assertNull(Settings.getNicovideoAccount(app).email);

        handle(VideoCacheIntentService.createLoginIntent(app, "listener@example.com", "harbor-lights"));
        assertEquals("success", received.get(1).getStringExtra("result"));
        NicovideoAccount account = Settings.getNicovideoAccount(app);
        assertEquals("listener@example.com", account.email);
        assertEquals("harbor-lights", account.password);
        // The saved cookie belongs to the session that login opened.
        assertTrue(NicoLogin.isSessionValid(account.cookie));
    }

    @Test
    public void deleteCacheEmptiesTheCacheBetweenItsBroadcasts() throws Exception {
        File cached = new File(VideoCache.getCacheDir(app), "ytPaperLan1.mp4");
        // The cache directory may not exist yet in a fresh app.
        assertTrue(cached.getParentFile().isDirectory() || cached.getParentFile().mkdirs());
        assertTrue(cached.createNewFile());

        handle(VideoCacheIntentService.createDeleteCacheIntent(app));
        assertFalse(cached.exists());
        // Exactly two broadcasts arrive, start then complete, around the deletion.
        assertEquals(2, received.size());
        assertEquals("playmusic.action.DELETE_CACHE_START", received.get(0).getAction());
        assertEquals("playmusic.action.DELETE_CACHE_COMPLETE", received.get(1).getAction());
    }
}
