/*
 * Schedules a received push for later display as a one-off GcmNetworkManager task, and fetches the
 * GCM registration token for the configured sender id. schedule copies the push data, adds the
 * sender under EXTRA_FROM and hands it to GcmMessageTaskService; getFrom reads that sender back
 * from the task extras.
 */
package common.awssnspush.gcm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.iid.InstanceID;

import common.awssnspush.registration.TaskScheduler;
import common.awssnspush.service.GcmMessageTaskService;

import java.io.IOException;
import java.util.Locale;

public class GcmRegistrar implements TaskScheduler {
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_FROM = "push__from";

    private Context context;
    private String senderId;

    public GcmRegistrar(@NonNull Context context, String senderId) {
        this.context = context;
        this.senderId = senderId;
    }

    /**
     * Copies data so the caller's bundle is not changed by the added sender entry.
     */
    private Bundle addFromExtra(String from, Bundle data) {
        Bundle wrapped = new Bundle(data);
        wrapped.putString(EXTRA_FROM, from);
        return wrapped;
    }

    public static String getFrom(Bundle wrapped) {
        return wrapped.getString(EXTRA_FROM);
    }

    public static Bundle wrapBundle(Bundle wrapped) {
        return wrapped;
    }

    /**
     * The tag depends only on displayTime, so with setUpdateCurrent(true) a second push for the
     * same millisecond replaces the pending task.
     */
    private String taskTag(String from, Bundle data, long displayTime) {
        return String.format(Locale.ENGLISH, "oneoff|%s", String.valueOf(displayTime));
    }

    @Override
    public String getToken() throws IOException {
        return InstanceID.getInstance(context).getToken(getSenderId(), "GCM", null);
    }

    @Override
    public void schedule(String from, Bundle data, long displayTime) {
        // Seconds until display, truncated and clamped at zero: 90,500 ms ahead gives 90, so the
        // window is 90 to 100 seconds, and a past time gives 0 to 10.
        long delta = Math.max(0,
                (displayTime - System.currentTimeMillis()) / 1000L);
        long flex = 10; // 指定時刻以降、10秒以内にスケジューリングする
        OneoffTask task = new OneoffTask.Builder()
                .setService(GcmMessageTaskService.class)
                .setTag(taskTag(from, data, displayTime))
                .setExecutionWindow(delta, delta + flex)
                .setRequiredNetwork(2)
                .setRequiresCharging(false)
                .setUpdateCurrent(true)
                .setExtras(addFromExtra(from, data))
                .build();

        GcmNetworkManager.getInstance(context).schedule(task);
    }

    public String getSenderId() {
        return senderId;
    }
}
