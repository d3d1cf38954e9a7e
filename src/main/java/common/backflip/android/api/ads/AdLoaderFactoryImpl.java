/*
 * Builds ad loader factories that are bound to a backend loader chosen by ad type. create fills a
 * client id from the identity provider when the shared default request lacks one, then hands off
 * to createFor. createFor picks the backend: the manager's own loader for Backflip, or one aimed
 * at the Middleflip endpoint. Each factory hands out AdLoaderImpl instances that all share its
 * backend, and the default request is static state seen by all callers.
 */
package common.backflip.android.api.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import common.backflip.advert.AdRequest;
import common.backflip.advert.BackFlipManager;
import common.backflip.advert.RemoteAdLoader;
import common.backflip.android.api.AdLoader;
import common.backflip.android.api.AdLoaderFactory;
import common.backflip.android.identity.IdentityProvider;
import common.backflip.android.identity.IdentityProviders;

public class AdLoaderFactoryImpl implements AdLoaderFactory {

    public static final Uri defaultUri = RemoteAdLoader.FETCH_URI;
    public static final Uri middleflipUri = Uri.parse("http://spadv.adserver.example/mfad/v1/get");

    private static AdRequest defaultOptions = new AdRequest();

    common.backflip.advert.AdLoader backend;

    private AdLoaderFactoryImpl() {}

    public AdLoaderFactoryImpl(common.backflip.advert.AdLoader backend) {
        this.backend = backend;
    }

    /**
     * The shared default request is copied before the id is set, so the static default stays
     * unchanged; a null or empty provider id leaves clientId null for createFor.
     */
    public static AdLoaderFactoryImpl create(Context context, AdType type) {
        AdRequest request = getDefaultOptions();

        if (request.clientId == null) {
            IdentityProvider provider = IdentityProviders.getProvider();
            String clientId = provider.getId();
            if (!TextUtils.isEmpty(clientId)) {
                request = new AdRequest(request);
                request.clientId = clientId;
            }
        }

        BackFlipManager manager = new BackFlipManager(context);
        return createFor(type, manager, request);
    }

    public static AdLoaderFactoryImpl createFor(AdType type, BackFlipManager manager, AdRequest request) {
        // A null client id becomes an empty string on a copy, so the backend gets a non-null id
        // from this path.
        if (request.clientId == null) {
            request = new AdRequest(request);
            request.clientId = "";
        }
        common.backflip.advert.AdLoader loader = null;
        switch (type) {
            case Backflip:
                loader = manager.loadAd(request);
                break;
            case Middleflip:
                loader = manager.createLoaderForUri(middleflipUri, request);
                break;
            default:
        }
        // Null when the backend yields no loader for the type.
        return loader != null ? new AdLoaderFactoryImpl(loader) : null;
    }

    public static void setDefaultOptions(AdRequest opts) {
        defaultOptions = opts;
    }

    public static AdRequest getDefaultOptions() {
        return defaultOptions;
    }

    @Override
    public AdLoader createLoader() {
        return new AdLoaderImpl(this);
    }
}
