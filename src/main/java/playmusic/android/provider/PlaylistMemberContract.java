package playmusic.android.provider;

import android.net.Uri;

/**
 * Playlist members; queries read them joined with video_caches (video_cache_ columns) and playlists (playlist_ columns).
 */
public class PlaylistMemberContract {

	public static final String tableName = VideoCacheTable.PLAYLISTS_MEMBERS.tableName;
	public static final Uri contentUri = VideoCacheTable.PLAYLISTS_MEMBERS.contentUri;
	/**
	 * The provider path is the table name, "playlists_members", not "playlist_members".
	 */
	public static final String CONTENT_PATH = tableName;

}
