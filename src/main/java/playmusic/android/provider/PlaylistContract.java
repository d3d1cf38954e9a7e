package playmusic.android.provider;

import android.net.Uri;

/**
 * Playlists
 */
public class PlaylistContract {

	public static final String tableName = VideoCacheTable.PLAYLISTS.tableName;
	public static final Uri contentUri = VideoCacheTable.PLAYLISTS.contentUri;
	/**
	 * The provider path is the table name, "playlists".
	 */
	public static final String CONTENT_PATH = tableName;

}
