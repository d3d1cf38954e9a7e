package common.backflip.android.api;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Utility class for rendering the icon for the close button
 */

class CloseIconFactory {

    /**
     * Creates an icon for the close button
     *
     * @param context a context
     * @return a bitmap object
     */
    static Bitmap createCloseIcon(Context context) {
        CloseIconRenderer renderer = new CloseIconRenderer();
        return renderer.renderIcon(context, CloseIconRenderer.DEFAULT_SIZE);
    }

    /**
     * Creates an icon for the close button in the given size
     *
     * @param context a context
     * @param size    the width/height size in the number of pixels (density independent)
     * @return a bitmap object
     */
    static Bitmap createCloseIcon(Context context, int size) {
        CloseIconRenderer renderer = new CloseIconRenderer();
        return renderer.renderIcon(context, size);
    }
}
