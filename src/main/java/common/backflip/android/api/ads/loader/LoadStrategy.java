/*
 * Pluggable step that makes a backend loader for a context, ad type and options.
 */
package common.backflip.android.api.ads.loader;

import android.content.Context;

import common.backflip.android.api.ads.AdType;

public interface LoadStrategy {
    common.backflip.advert.AdLoader load(Context context, AdType type, LoadOptions options);
}
