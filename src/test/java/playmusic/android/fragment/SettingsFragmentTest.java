package playmusic.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import info.irotocolor.listp.R;
import playmusic.android.fragment.nicovideo.NicovideoSettingsFragment;
import playmusic.android.service.VideoCacheIntentService;
import playmusic.android.util2.Settings;
import playmusic.android.util2.VideoCache;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsFragment settings;

    @After
    public void tearDown() {
        Lists.closeAll();
    }

    private Button button(int id) {
        return (Button) settings.getView().findViewById(id);
    }

    private AlertDialog open(int buttonId) {
        button(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private File cachedFile(String name, long size) throws Exception {
        File file = new File(VideoCache.getCacheDir(app), name);
        file.getParentFile().mkdirs();
        // setLength makes a file of the given size without writing any data.
        RandomAccessFile data = new RandomAccessFile(file, "rw");
        data.setLength(size);
        data.close();
        return file;
    }

    /** Waits for the size task, which would hold back later tests' tasks on the serial executor. */
    private void waitForCacheSize() throws Exception {
        // The label ends in "used)" only once the size task has finished.
        Screens.waitFor(() -> button(R.id.button_delete_cache).getText().toString().endsWith("used)"));
    }

    private SherlockFragmentActivity showSettings() throws Exception {
        settings = Screens.section("playmusic.action.SETTINGS");
        waitForCacheSize();
        return settings.getSherlockActivity();
    }

    @Test
    public void cacheSizeIsShownAndTheCapacityAndQualityAreChosen() throws Exception {
        cachedFile("a.mp4", 3 * 1024 * 1024);
        cachedFile("b.mp4", 512 * 1024);
        showSettings();
        // 3 MiB plus 0.5 MiB gives 3.5MB.
        assertEquals("Delete cache (3.5MB used)", button(R.id.button_delete_cache).getText().toString());
        assertEquals("Cache capacity: 512 MB", button(R.id.button_cache_capacity).getText().toString());
        assertEquals("Video quality: Standard", button(R.id.button_video_quality).getText().toString());

        // Item 1 is 64 MB: 64 * 1024 * 1024 = 67108864 bytes.
        open(R.id.button_cache_capacity).getListView().performItemClick(null, 1, 1);
        assertEquals(64L * 1024 * 1024, Settings.getCacheCapacityBytes(app));
        assertEquals("Cache capacity: 64 MB", button(R.id.button_cache_capacity).getText().toString());

        // Item 2 is "Low".
        open(R.id.button_video_quality).getListView().performItemClick(null, 2, 2);
        assertEquals("Low", Settings.getVideoQualityLabel(app));
        assertEquals("Video quality: Low", button(R.id.button_video_quality).getText().toString());
    }

    @Test
    public void deletingTheCacheAsksThenEmptiesItBetweenTwoBroadcasts() throws Exception {
        File file = cachedFile("a.mp4", 1024 * 1024);
        showSettings();

        open(R.id.button_delete_cache).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm starts the cache service; it is run here and must have been started with the
        // delete-cache action.
        assertEquals(VideoCacheIntentService.createDeleteCacheIntent(app).getAction(), Screens.runStartedService().getAction());
        Screens.waitFor(() -> button(R.id.button_delete_cache).getText().toString().equals("Delete cache (0.0MB used)"));

        assertFalse(file.exists());
        // One toast at the start broadcast and one at the end.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("The cache is deleted", ShadowToast.getTextOfLatestToast());
        // The end broadcast enables the button again.
        assertTrue(button(R.id.button_delete_cache).isEnabled());
    }

    @Test
    public void afterTheNicovideoSettingsTheCacheBroadcastIsHandledOnce() throws Exception {
        showSettings();
        settings.getView().findViewById(R.id.button_nicovideo_settings).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.frame_content)
                instanceof NicovideoSettingsFragment);
        // Coming back from the niconico screen must not leave a second receiver: one broadcast,
        // one toast.
        settings.getActivity().onBackPressed();
        ShadowLooper.idleMainLooper();
        waitForCacheSize();

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("playmusic.action.DELETE_CACHE_START"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        // The start broadcast disables the button until the end broadcast.
        assertFalse(button(R.id.button_delete_cache).isEnabled());
    }

    @Test
    public void aCacheBroadcastThatArrivesAfterTheSettingsAreClosedIsStillShown() throws Exception {
        showSettings();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("playmusic.action.DELETE_CACHE_START"));
        // LocalBroadcastManager delivers on the main looper, so the fragment is removed before the
        // broadcast arrives.
        android.support.v4.app.FragmentManager manager = settings.getFragmentManager();
        manager.beginTransaction().remove(settings).commit();
        manager.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.cache_delete_start), ShadowToast.getTextOfLatestToast());
    }
}
