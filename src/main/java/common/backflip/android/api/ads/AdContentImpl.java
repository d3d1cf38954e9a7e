/*
 * Wraps a loaded advertisement as read-only ad content: its image and its link parsed into a Uri.
 */
package common.backflip.android.api.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import common.backflip.advert.Advertisement;
import common.backflip.android.api.AdContent;

class AdContentImpl implements AdContent {
    private Drawable drawable;
    private Uri uri;

    /**
     * Reads both values once, here, so the getters return what the advertisement held at creation.
     */
    public static AdContentImpl of(Advertisement advertisement) {
        AdContentImpl content = new AdContentImpl();
        content.drawable = advertisement.getImage();
        content.uri = Uri.parse(advertisement.getLink());
        return content;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
