// Stand-in for Google Play Services' GcmNetworkManager: keeps the scheduled tasks on the main looper
// (Robolectric's scheduler in the tests) and starts each task's service when its window comes.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<String, Runnable>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new GcmNetworkManager(app);
        }
        return instance;
    }

    public synchronized void schedule(final OneoffTask task) {
        Runnable old = pending.get(task.tag);
        if (old != null) {
            if (!task.updateCurrent) {
                return;
            }
            handler.removeCallbacks(old);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (GcmNetworkManager.this) {
                    pending.remove(task.tag);
                }
                Intent intent = new Intent(GcmTaskService.ACTION_TASK_READY);
                intent.setClassName(context, task.serviceName);
                intent.putExtra(GcmTaskService.EXTRA_EXTRAS, task.extras);
                context.startService(intent);
            }
        };
        pending.put(task.tag, run);
        // This runs at the window's start on the main looper; pending tasks live only in this
        // process's memory.
        handler.postDelayed(run, task.windowStartSeconds * 1000L);
    }
}
