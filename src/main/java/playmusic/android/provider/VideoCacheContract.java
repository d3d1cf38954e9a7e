package playmusic.android.provider;

/**
 * The video_caches table.
 */
public class VideoCacheContract {

	public static final String tableName = VideoCacheTable.VIDEO_CACHES.tableName;
	/**
	 * The provider path is the table name, "video_caches".
	 */
	public static final String CONTENT_PATH = tableName;

}
