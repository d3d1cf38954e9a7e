/*
 * Guards Volley image loading so a view starts a request only when it is given a non-empty URL.
 */
package playmusic.android.util2;

import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class ImageLoadHelper {
    public static void loadImage(ImageLoader imageLoader, NetworkImageView view, String url) {
        // Null or empty URLs leave the view's current image untouched.
        if (!TextUtils.isEmpty(url)) {
            view.setImageUrl(url, imageLoader);
        }
    }
}
