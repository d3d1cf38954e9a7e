package common.backflip.android.api;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * An interface that can be used to provide the ad data to a loader
 */
public interface AdContent {
    /**
     * Returns the Uri that is opened when the user taps the ad.
     *
     * @return the Uri
     */
    Uri getUri();

    /**
     * Returns a drawable object that will be used as the ad image
     *
     * @return the drawable object
     */
    Drawable getDrawable();
}
