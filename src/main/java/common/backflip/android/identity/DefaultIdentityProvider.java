/*
 * Supplies no identity: getId returns null, and requestId reports null through its callback at
 * once on the calling thread.
 */
package common.backflip.android.identity;

import android.content.Context;

public class DefaultIdentityProvider implements IdentityProvider {
    @Override
    public String getId() {
        return null;
    }

    @Override
    public void requestId(Context context, IdentityCallback callback) {
        callback.onIdentified(null);
    }
}
