package common.awssnspush.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import common.awssnspush.PushHandler;
import common.awssnspush.activity.PushDialogActivity;
import common.awssnspush.service.GcmMessageListenerService;
import common.awssnspush.service.GcmMessageTaskService;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

// The push library reads the clock with System.currentTimeMillis(): instrumented, it reads the
// device's (Robolectric's) clock, which the scheduled push test moves on.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "common.awssnspush")
public class PushReceiveTest {
    /**
     * GCM sends this as the "from" extra, and receive() checks that the service intent still
     * carries it.
     */
    private static final String SENDER = "104857600042";
    private static final String LINK = "http://news.example/items/7";

    private Application app;
    private NotificationManager notifications;
    /**
     * Bundles the library passed on to the app's handlers. The handler claims each one by
     * returning true.
     */
    private final List<Bundle> unhandled = new ArrayList<Bundle>();
    private final PushHandler appHandler = new PushHandler() {
        @Override
        public boolean handle(String from, Bundle data) {
            unhandled.add(data);
            return true;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The launcher (the splash screen), which a launch push opens.
        ComponentName launcher = new ComponentName(app, "tin.app.activitys.SplashActivity");
        // The registry is a singleton shared by every test, so the handler is removed again in
        // tearDown to keep handlers from piling up.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launch push can only open the app if a MAIN/LAUNCHER activity resolves for the
        // package.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        PushRegistry.getInstance().handlers.add(appHandler);
    }

    @After
    public void tearDown() {
        PushRegistry.getInstance().handlers.remove(appHandler);
    }

    /**
     * The display_type values used here are "1" for a notification, "2" for a dialog and "4" for a
     * launch. Any other value goes to the app's handlers.
     */
    private static Bundle push(String displayType, String title) {
        Bundle data = new Bundle();
        data.putString("display_type", displayType);
        data.putString("title", title);
        data.putString("body", "Three new charts this week");
        data.putString("link_url", LINK);
        return data;
    }

    /** GCM delivers the message: GcmReceiver starts the listener service, run as the system would. */
    private void receive(Bundle data) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", SENDER).putExtras(data));
        // Idling lets the receiver run, and the receiver starts the listener service. Robolectric
        // does not run started services, so the test builds and starts it by hand.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SENDER, service.getStringExtra("from"));
        // startCommand(flags 0, startId 1) runs onStartCommand once, as a first start would.
        Robolectric.buildService(GcmMessageListenerService.class, service).create().startCommand(0, 1);
    }

    private PushDialogActivity openDialogActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PushDialogActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PushDialogActivity> controller = Robolectric.buildActivity(PushDialogActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void notificationPushShowsTitleBodyLinkAndTheFetchedBigPicture() {
        Bundle data = push("1", "Weekly charts");
        data.putString("push_image_url", "http://images.push.example/1000x500.png");
        receive(data);

        // Every test looks the push notification up under id 1000.
        Notification n = shadowOf(notifications).getNotification(1000);
        assertEquals("Weekly charts", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Three new charts this week", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(LINK, open.getDataString());
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The image URL asks for a 2:1 picture, so a bitmap of that shape shows the image was
        // fetched and decoded, not replaced.
        assertEquals(2 * picture.getHeight(), picture.getWidth());
        assertTrue(unhandled.isEmpty());
        // A notification push neither goes to the app's handlers nor starts an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dialogPushShowsTheDialogWhoseOkOpensTheLink() {
        receive(push("2", "Weekly charts"));
        PushDialogActivity activity = openDialogActivity();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Weekly charts", shadowOf(dialog).getTitle().toString());
        assertEquals("Three new charts this week", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(LINK, open.getDataString());
        assertTrue(activity.isFinishing());
        // A dialog push posts no notification.
        assertNull(shadowOf(notifications).getNotification(1000));
    }

    @Test
    public void dialogPushKeepsOneDialogWhenTheScreenTurns() {
        receive(push("2", "Weekly charts"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<PushDialogActivity> controller = Robolectric.buildActivity(PushDialogActivity.class, intent).setup();
        // recreate() stands in for rotation. A single fragment afterwards means the restored
        // dialog fragment was not added a second time.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void launchPushOpensTheApp() {
        receive(push("4", "Weekly charts"));

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("tin.app.activitys.SplashActivity", launch.getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(1000));
    }

    @Test
    public void pushForALaterTimeIsShownWhenItsTimeComes() {
        long now = ShadowSystem.currentTimeMillis();
        Bundle data = push("1", "Weekly charts");
        // The format drops the seconds, so the display time is between one and two minutes ahead.
        // The three-minute idle below is always past it.
        data.putString("displayTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(now + 120000));
        receive(data);
        assertNull(shadowOf(notifications).getNotification(1000));

        // Idling moves the clock on, so the delayed work runs and starts the task service, which
        // is then run by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Intent task = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageTaskService.class.getName(), task.getComponent().getClassName());
        Robolectric.buildService(GcmMessageTaskService.class, task).create().startCommand(0, 1);

        Notification n = shadowOf(notifications).getNotification(1000);
        assertEquals("Weekly charts", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void dialogPushWithNoTitleShowsTheDialogWithoutOne() {
        receive(push("2", null));
        openDialogActivity();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CharSequence title = shadowOf(dialog).getTitle();
        // A dialog with no title may report either null or an empty title.
        assertTrue(title == null || title.length() == 0);
        assertEquals("Three new charts this week", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void pushOfAnUnknownDisplayTypeGoesToTheAppsHandlers() {
        receive(push("16", "Weekly charts"));

        assertEquals(1, unhandled.size());
        // The bundle reaches the handler with its display_type unchanged.
        assertEquals("16", unhandled.get(0).getString("display_type"));
        assertNull(shadowOf(notifications).getNotification(1000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
