package playmusic.android.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import info.irotocolor.listp.R;
import playmusic.android.activity.MainActivity;
import playmusic.android.entity.Video;
import playmusic.android.service.VideoCacheIntentService;

/** Opens screens as the app holds them, runs the service they start, and waits for background work. */
public final class Screens {
    /** Starts the screen (Lists.closeAll closes it) and lets it settle. */
    public static <T extends android.app.Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Lists.start(activityClass, intent);
        // Lets the screen's creation and first posted work run before the caller looks at it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The drawer screen opened on the section of the action, and the section's fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T section(String action) {
        MainActivity activity = start(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(action));
        // Unchecked cast: a wrong T only fails where the caller uses the result.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    public static Video video(String title) {
        Video video = new Video();
        // Ids follow titles: "Salt Wind" gives "idSalt Wind", so distinct titles give distinct
        // videos.
        video.globalId = "id" + title;
        video.title = title;
        video.channelTitle = "Author of " + title;
        return video;
    }

    /** Long-presses the row, as a user opens its context menu, and picks the item. */
    public static void contextMenu(ListView list, int position, String item) {
        // getChildAt counts visible children, so the row must be on screen.
        list.showContextMenuForChild(list.getChildAt(position));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Matched by label; a label that is not in the menu clicks nothing and raises no
            // error.
            if (item.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                menu.getListView().performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static String column(ListView list, int position, String column) {
        Cursor row = (Cursor) list.getItemAtPosition(position);
        return row.getString(row.getColumnIndex(column));
    }

    /** Runs the service the screen started, as the system would, on the service's own thread. */
    public static Intent runStartedService() {
        ShadowLooper.idleMainLooper();
        // Takes the next started service intent; later calls see the one after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(VideoCacheIntentService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    /** Waits for the boot check the application started: AsyncTask's serial executor runs it first. */
    public static void bootChecked() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this runs only after the boot check queued
        // before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        // Delivers what the finished task posted back to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, while loaders and tasks work in the background. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 3000 rounds with 10 ms sleeps, about 30 seconds, before it fails.
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Assert.assertTrue("timed out", condition.call());
        // Runs whatever the last change posted, so callers see a settled screen.
        ShadowLooper.idleMainLooper();
    }
}
