package playmusic.android;

/**
 * Settings of the shared Volley queue and image cache.
 */
public class AppConfig {
	/** Name of the image loader's memory cache. */
	public static final String CACHE_NAME = "images";
	/** Disk cache size of the request queue, in bytes. */
	public static final int REQUEST_QUEUE_OPTION = 8 * 1024 * 1024;
}
