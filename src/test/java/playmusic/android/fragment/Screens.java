package playmusic.android.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import info.irotocolor.listp.R;
import playmusic.android.service.VideoCacheIntentService;

/** Hosts a screen fragment in the container a tab gives it, and waits for background work. */
public final class Screens {
    private static final List<ActivityController<?>> hosts = new ArrayList<ActivityController<?>>();

    /** Destroys the hosts, which unregister their receivers from the process-wide LocalBroadcastManager. */
    public static void closeAll() {
        for (ActivityController<?> controller : hosts) {
            controller.pause().stop().destroy();
        }
        hosts.clear();
    }

    public static SherlockFragmentActivity host(Fragment fragment) {
        ActivityController<SherlockFragmentActivity> controller =
                Robolectric.buildActivity(SherlockFragmentActivity.class).create();
        SherlockFragmentActivity activity = controller.get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.fragment);
        activity.setContentView(frame);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
        controller.start().resume().visible();
        hosts.add(controller);
        ShadowLooper.idleMainLooper();
        return activity;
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
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        Assert.fail("timed out");
    }
}
