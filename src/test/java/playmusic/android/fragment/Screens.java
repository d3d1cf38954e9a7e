package playmusic.android.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import playmusic.android.activity.TabHostActivity;
import playmusic.android.entity.Video;
import playmusic.android.service.VideoCacheIntentService;

/** Opens screens as the app holds them, runs the service they start, and waits for background work. */
public final class Screens {
    private static final List<ActivityController<?>> hosts = new ArrayList<ActivityController<?>>();

    /** Destroys the screens, which unregister their receivers from the process-wide LocalBroadcastManager. */
    public static void closeAll() {
        for (ActivityController<?> controller : hosts) {
            controller.pause().stop().destroy();
        }
        hosts.clear();
    }

    public static <T extends android.app.Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        hosts.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The screen as a tab holds it: a RootFragment given the tab's arguments, in a Sherlock activity. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(Class<T> screen, Bundle args) {
        Bundle rootArgs = new Bundle(args);
        rootArgs.putString(TabHostActivity.ROOT_FRAGMENT_KEY, screen.getName());
        RootFragment root = new RootFragment();
        root.setArguments(rootArgs);
        SherlockFragmentActivity activity = start(SherlockFragmentActivity.class, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, root).commit();
        ShadowLooper.idleMainLooper();
        return (T) root.getCurrentChildFragment();
    }

    public static Video video(String title) {
        Video video = new Video();
        video.globalId = "id" + title;
        video.title = title;
        video.channelTitle = "Author of " + title;
        return video;
    }

    public static Bundle args(String... trueKeys) {
        Bundle args = new Bundle();
        for (String key : trueKeys) {
            args.putBoolean(key, true);
        }
        return args;
    }

    /** Long-presses the row, as a user opens its context menu, and picks the item. */
    public static void contextMenu(ListView list, int position, String item) {
        list.showContextMenuForChild(list.getChildAt(position));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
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
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(VideoCacheIntentService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    /** Runs the main looper until the condition holds, while loaders and tasks work in the background. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        Assert.fail("timed out");
    }
}
