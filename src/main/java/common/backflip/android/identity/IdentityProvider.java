/*
 * Gives a device identity, either directly or through a callback.
 */
package common.backflip.android.identity;

import android.content.Context;

public interface IdentityProvider {
    String getId();
    void requestId(Context context, IdentityCallback callback);
}
