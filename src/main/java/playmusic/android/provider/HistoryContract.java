package playmusic.android.provider;

import android.net.Uri;

/**
 * Play history; queries read it joined with videos (video_ columns) and video_cache_status.
 */
public class HistoryContract {

	public static final String tableName = VideoCacheTable.PLAY_HISTORIES.tableName;
	public static final Uri contentUri = VideoCacheTable.PLAY_HISTORIES.contentUri;
	/**
	 * The provider path is the table name, "play_histories".
	 */
	public static final String CONTENT_PATH = tableName;

}
