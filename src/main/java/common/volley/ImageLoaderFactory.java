package common.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's Volley queues: one shared queue for screens and images, or a new one owned by its caller.
 */
public class ImageLoaderFactory {
    /**
     * 5 * 1024 * 1024 = 5242880 bytes, the disk cache of the shared queue when create makes it.
     */
    private static final int DEFAULT_DISK_CACHE_BYTES = 5 * 1024 * 1024;

    private static RequestQueue sharedQueue;
    private static final Map<String, ImageLoader> loaders = new HashMap<String, ImageLoader>();

    /** A new started queue with a disk cache of the given size in bytes. */
    public static RequestQueue newRequestQueue(Context context, int diskCacheBytes) {
        // Every queue uses the same cacheDir/volley directory, so a new queue shares its files
        // with the shared one.
        File dir = new File(context.getCacheDir(), "volley");
        RequestQueue queue = new RequestQueue(new DiskBasedCache(dir, diskCacheBytes), new BasicNetwork(new HurlStack()));
        // Started here. The caller owns the queue and must stop it when done.
        queue.start();
        return queue;
    }

    /** The shared queue, made on the first call. */
    public static synchronized RequestQueue getRequestQueue(Context context, int diskCacheBytes) {
        // Only the first call's context and size count. Later sizes are ignored.
        if (sharedQueue == null) {
            // The application context keeps the static queue from holding an activity.
            sharedQueue = newRequestQueue(context.getApplicationContext(), diskCacheBytes);
        }
        return sharedQueue;
    }

    /** The image loader of the given memory cache name, on the shared queue. */
    public static synchronized ImageLoader create(Context context, String cacheName) {
        ImageLoader loader = loaders.get(cacheName);
        if (loader == null) {
            // Each name gets its own memory cache, and all names share the one queue.
            loader = new ImageLoader(getRequestQueue(context, DEFAULT_DISK_CACHE_BYTES), new BitmapCache());
            loaders.put(cacheName, loader);
        }
        return loader;
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        BitmapCache() {
            // An eighth of the heap limit, so 64 MiB gives 8 MiB. The limit applies per loader, so
            // several names add up.
            super((int) (Runtime.getRuntime().maxMemory() / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts bytes to match the byte-sized limit.
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
