/*
 * Runs scheduled network-manager tasks and dispatches each task's extras as a push message through
 * a PushDispatcher over the PushRegistry handlers. Before dispatch, GcmRegistrar reads the sender
 * out of the extras and wraps the bundle. The dispatcher lives from onCreate to onDestroy, as in
 * the listener service.
 */
package common.awssnspush.service;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import common.awssnspush.gcm.GcmRegistrar;
import common.awssnspush.registration.DebugLog;
import common.awssnspush.registration.PushDispatcher;
import common.awssnspush.registration.PushRegistry;

public class GcmMessageTaskService extends GcmTaskService {
  private PushDispatcher messageHandler;

  @Override
  public int onRunTask(TaskParams taskParams) {
    final Bundle extras = taskParams.getExtras();
    // onRunTask is called on a worker thread rather than the main thread, which this line records.
    DebugLog.debug("thread=%s", Thread.currentThread());
    DebugLog.debug("extras=%s", extras);
    messageHandler.dispatch(GcmRegistrar.getFrom(extras), GcmRegistrar.wrapBundle(extras));
    // Every run reports success, so the network manager never reschedules this task for a retry.
    return GcmNetworkManager.RESULT_SUCCESS;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    messageHandler = new PushDispatcher(getApplicationContext(), PushRegistry.getInstance().handlers);
  }

  @Override
  public void onDestroy() {
    messageHandler = null;
    super.onDestroy();
  }
}
