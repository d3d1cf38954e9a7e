/*
 * Keeps one shared table of interstitial presentation options per ad type and shows ads with their
 * type's options. Class loading fills the table with fullscreen options, using the default hide
 * animation, for Backflip and overlay options for Middleflip. Calls to setConfig replace entries
 * for every caller.
 */
package common.backflip.android.api.ads;

import common.backflip.android.api.InterstitialAd;
import common.backflip.android.api.InterstitialOptions;
import common.backflip.android.api.PresentationStyle;

import java.util.HashMap;
import java.util.Map;

public class AdConfigs {
    /**
     * Static initializers run in textual order, so this must be set before the static block below
     * uses it.
     */
    private static AdConfigs instance = new AdConfigs();

    static {
        InterstitialOptions def = new InterstitialOptions(PresentationStyle.FULLSCREEN_FIT_XY);
        def.hideAnimation = InterstitialOptions.defaultAnimation;
        instance.setConfig(AdType.Backflip, def);

        InterstitialOptions mid = new InterstitialOptions(PresentationStyle.OVERLAY);
        instance.setConfig(AdType.Middleflip, mid);
    }

    public static AdConfigs getInstance() {
        return instance;
    }

    /**
     * A type with no entry passes null options to showWithOptions.
     */
    public static void deliver(AdType type, InterstitialAd ad) {
        ad.showWithOptions(getInstance().getConfig(type));
    }

    private Map<AdType,InterstitialOptions> configs = new HashMap<AdType, InterstitialOptions>();

    public InterstitialOptions getConfig(AdType type) {
        return configs.get(type);
    }

    public void setConfig(AdType type, InterstitialOptions config) {
        configs.put(type, config);
    }
}
