/*
 * Receives an identity, possibly null, once it is known.
 */
package common.backflip.android.identity;

public interface IdentityCallback {
    void onIdentified(String id);
}
