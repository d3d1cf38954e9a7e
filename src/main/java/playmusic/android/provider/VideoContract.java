package playmusic.android.provider;

/**
 * The videos table, one row per played video, keyed by uid (the global id).
 */
public class VideoContract {

	/**
	 * The table name is "videos", from the enum constant lowercased.
	 */
	public static final String tableName = VideoCacheTable.VIDEOS.tableName;

}
