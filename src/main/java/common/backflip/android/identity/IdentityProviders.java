/*
 * Holds the process-wide identity provider, a DefaultIdentityProvider that yields no id.
 */
package common.backflip.android.identity;

public class IdentityProviders {
    private static IdentityProvider provider = new DefaultIdentityProvider();

    public static IdentityProvider getProvider() {
        return provider;
    }
}
