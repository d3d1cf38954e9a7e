/*
 * Turns load options into a backend ad request and asks a new manager for a loader aimed at the
 * endpoint for the ad type.
 */
package common.backflip.android.api.ads.loader;

import android.content.Context;

import common.backflip.advert.AdRequest;
import common.backflip.advert.BackFlipManager;
import common.backflip.android.api.ads.AdLoaderFactoryImpl;
import common.backflip.android.api.ads.AdType;

class DefaultLoadStrategy implements LoadStrategy {
    @Override
    public common.backflip.advert.AdLoader load(Context context, AdType type, LoadOptions options) {
        AdRequest request = new AdRequest();
        // Mapping: appId to packageId, deviceId to clientId and extra to locale; a null deviceId
        // stays null here.
        request.packageId = options.appId;
        request.clientId = options.deviceId;
        request.locale = options.extra;
        BackFlipManager manager = new BackFlipManager(context);
        common.backflip.advert.AdLoader loader = null;
        switch (type) {
            case Backflip:
                loader = manager.createLoaderForUri(AdLoaderFactoryImpl.defaultUri, request);
                break;
            case Middleflip:
                loader = manager.createLoaderForUri(AdLoaderFactoryImpl.middleflipUri, request);
                break;
            default:
                break;
        }
        // Null when the type matches neither case.
        return loader;
    }
}
