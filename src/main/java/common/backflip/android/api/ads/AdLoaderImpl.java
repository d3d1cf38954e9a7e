/*
 * Runs one ad load through its factory's backend and reports the result to a single callback.
 * Setting the callback starts the load at once, and the returned task is kept so that cancel can
 * hand it back. A loaded advertisement is passed on as AdContentImpl.
 */
package common.backflip.android.api.ads;

import common.backflip.advert.AdListener;
import common.backflip.advert.Advertisement;
import common.backflip.advert.AdTask;
import common.backflip.advert.LoadError;
import common.backflip.android.api.AdErrorImpl;
import common.backflip.android.api.AdLoadCallback;
import common.backflip.android.api.AdLoader;
import common.backflip.android.api.ErrorCode;

class AdLoaderImpl implements AdLoader {
    final AdLoaderFactoryImpl owner;
    AdLoadCallback listener;
    private AdTask backendRequest;

    AdLoaderImpl(AdLoaderFactoryImpl owner) {
        this.owner = owner;
    }

    @Override
    public void cancel() {
        owner.backend.cancel(backendRequest);
    }

    @Override
    public void setLoadCallback(final AdLoadCallback callback) {
        // The stored task marks a started load, so each loader runs at most once.
        if (backendRequest != null) throw new IllegalStateException("already started");
        this.listener = callback;
        backendRequest = owner.backend.load(new AdListener() {
            @Override
            public void onAdLoaded(AdTask task, Advertisement advertisement) {
                listener.onLoadSucceeded(AdLoaderImpl.this, AdContentImpl.of(advertisement));
            }

            @Override
            public void onAdFailed(AdTask task, LoadError error) {
                // Every backend failure maps to GENERIC_ERROR; only the message text is carried
                // over.
                AdErrorImpl adError = new AdErrorImpl(ErrorCode.GENERIC_ERROR, error.getMessage());
                listener.onLoadFailed(AdLoaderImpl.this, adError);
            }
        });
    }
}
