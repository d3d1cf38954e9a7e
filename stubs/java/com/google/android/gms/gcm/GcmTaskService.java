// Stand-in for Google Play Services' GcmTaskService: the service GcmNetworkManager starts when a
// scheduled task's window comes; it runs onRunTask with the task's extras.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    static final String ACTION_TASK_READY = "com.google.android.gms.gcm.ACTION_TASK_READY";
    static final String EXTRA_EXTRAS = "extras";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_TASK_READY.equals(intent.getAction())) {
            // Main thread here, unlike the library's worker thread.
            onRunTask(new TaskParams(intent.getBundleExtra(EXTRA_EXTRAS)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
