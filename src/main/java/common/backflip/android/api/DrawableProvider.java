package common.backflip.android.api;

import android.graphics.drawable.Drawable;

/**
 * An interface that provides a drawable object
 */
public interface DrawableProvider {

    /**
     * Returns a drawable object
     *
     * @return a drawable
     */
    Drawable getDrawable();
}
