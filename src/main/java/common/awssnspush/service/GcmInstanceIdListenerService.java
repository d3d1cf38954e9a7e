/*
 * On an Instance ID token refresh, starts the registration service with its refresh action, which
 * resets the stored registration and registers again.
 */
package common.awssnspush.service;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmInstanceIdListenerService extends InstanceIDListenerService {
  @Override
  public void onTokenRefresh() {
    super.onTokenRefresh();
    startService(GcmRegistrationIntentService.createIntent(this));
  }
}
