/*
 * Process-wide registry of load options per ad type and a replaceable load strategy,
 * DefaultLoadStrategy by default. load reads the options for a type and fills a missing device id
 * from the identity provider. It then passes context, type and options to the current strategy and
 * returns its backend loader.
 */
package common.backflip.android.api.ads.loader;

import android.content.Context;
import android.text.TextUtils;

import common.backflip.android.api.ads.AdType;
import common.backflip.android.identity.IdentityProvider;
import common.backflip.android.identity.IdentityProviders;

import java.util.HashMap;
import java.util.Map;

public class AdLoaders {
    private static AdLoaders instance = new AdLoaders();

    public static AdLoaders getInstance() {
        return instance;
    }

    public common.backflip.advert.AdLoader load(Context context, AdType type) {
        LoadOptions options = getOptions(type);
        // The options are copied before the id is set, so the registered entry keeps its empty
        // device id.
        if (TextUtils.isEmpty(options.deviceId)) {
            IdentityProvider provider = IdentityProviders.getProvider();
            String clientId = provider.getId();
            if (!TextUtils.isEmpty(clientId)) {
                options = new LoadOptions(options);
                options.deviceId = clientId;
            }
        }
        return getLoader().load(context, type, options);
    }

    private LoadStrategy loader = new DefaultLoadStrategy();

    private Map<AdType,LoadOptions> optionsByType = new HashMap<AdType, LoadOptions>();

    public LoadOptions getOptions(AdType type) {
        LoadOptions current = optionsByType.get(type);
        // An unregistered type gets fresh empty options, which are not stored in the map.
        return current == null ? new LoadOptions() : current;
    }

    public void setLoader(LoadStrategy loader) {
        this.loader = loader;
    }

    public void setOptions(AdType type, LoadOptions options) {
        optionsByType.put(type, options);
    }

    public LoadStrategy getLoader() {
        return loader;
    }
}
