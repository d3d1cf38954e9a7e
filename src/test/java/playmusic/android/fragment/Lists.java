package playmusic.android.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import info.irotocolor.listp.R;
import playmusic.android.activity.TabHostActivity;
import playmusic.android.entity.Track;
import playmusic.android.entity.Video;

/** Waits for the lists of the screens (Volley answers on the main looper) and reads them. */
public final class Lists {
    private Lists() {
    }

    /**
     * Static and shared by all tests, so closeAll must run after each test or started screens pile
     * up.
     */
    private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    /** Starts the screen as the app does. */
    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup runs create, start and resume, as a real launch does.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Closes the screens started, so their image requests are cancelled, and lets the image
     * loader's last batch through: a batch left waiting on the looper, which the next test clears,
     * would hold back the shared loader's answers for good.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        // 300 ms is longer than the loader's 100 ms batch gap, so one pending batch is let
        // through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A plain Sherlock activity holding the fragment, as a tab or screen would. */
    public static SherlockFragmentActivity host(Fragment fragment) throws Exception {
        SherlockFragmentActivity activity = start(SherlockFragmentActivity.class, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        idle();
        return activity;
    }

    /** A tab as the tab host builds it: a RootFragment holding the fragment made from the arguments. */
    public static RootFragment tab(Class<? extends Fragment> fragmentClass, Bundle args) throws Exception {
        // The key tells RootFragment which class to build. The args are changed in place and must
        // not be null.
        args.putString(TabHostActivity.ROOT_FRAGMENT_KEY, fragmentClass.getName());
        RootFragment root = new RootFragment();
        root.setArguments(args);
        host(root);
        return root;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the list under the view has shown an answer: rows, or its empty text. */
    public static ListView loaded(View root) throws InterruptedException {
        // Up to 2000 rounds of 5 ms, about 10 s of real sleep, before failing.
        for (int i = 0; i < 2000; i++) {
            idle();
            ListView list = root.findViewById(R.id.listview);
            TextView empty = root.findViewById(R.id.text_empty);
            // The empty text is read without a null check, so a root with the list must also hold
            // text_empty.
            if (list != null && (list.getCount() > 0 || empty.getText().length() > 0)) {
                return list;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("the list did not load");
    }

    /** The list of the last fragment shown in the activity's container. */
    public static ListView loaded(FragmentActivity activity, int containerId) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            idle();
            View container = activity.findViewById(containerId);
            // The container can exist before its fragment has added the list.
            if (container != null && container.findViewById(R.id.listview) != null) {
                return loaded(container);
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no list in the container");
    }

    /** Idles until the first row's thumbnail has come through the image loader. */
    public static boolean thumbnailShown(ListView list) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            // The image loader hands its answers on in batches, 100 ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = list.getChildAt(0);
            if (row != null && ((ImageView) row.findViewById(R.id.image_thumbnail)).getDrawable() != null) {
                return true;
            }
            Thread.sleep(5);
        }
        // Returns false instead of throwing, so the caller's assert reports it.
        return false;
    }

    public static String emptyText(ListView list) {
        // The empty text sits beside the list, in the list's parent.
        return ((TextView) ((View) list.getParent()).findViewById(R.id.text_empty)).getText().toString();
    }

    /** The global ids of the videos, or the "rank title" of the tracks, of the list. */
    public static List<String> items(ListView list) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Anything that is not a Video is cast to Track. Other item types throw
            // ClassCastException. Tracks read as "rank title", for example "3 Song".
            items.add(item instanceof Video ? ((Video) item).globalId
                    : ((Track) item).rank + " " + ((Track) item).title);
        }
        return items;
    }
}
