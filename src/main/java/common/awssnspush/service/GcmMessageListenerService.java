/*
 * Receives downstream messages and hands each one, with its sender, to a PushDispatcher built over
 * the handlers held by the shared PushRegistry. The dispatcher is created in onCreate and dropped
 * in onDestroy, so it lives exactly as long as the service.
 */
package common.awssnspush.service;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import common.awssnspush.registration.PushDispatcher;
import common.awssnspush.registration.PushRegistry;

public class GcmMessageListenerService extends GcmListenerService {
  private PushDispatcher messageHandler;

  @Override
  public void onMessageReceived(String from, Bundle extras) {
    super.onMessageReceived(from, extras);
    messageHandler.dispatch(from, extras);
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
