package playmusic.android.provider;

import android.net.Uri;

import java.util.Locale;

/**
 * The tables VideoCacheContentProvider serves, built the same way as ContentTable.
 */
public enum VideoCacheTable {

	VIDEO_CACHES,
	PLAYLISTS,
	PLAYLISTS_MEMBERS,
	PLAY_HISTORIES,
	VIDEOS,
	PLAY_QUEUE,
	;

	final String tableName;
	final int collectionCode;
	final int itemCode;

	public final Uri contentUri;
	public final String itemMimeType;
	public final String dirMimeType;

	private VideoCacheTable() {
		// Locale.ENGLISH keeps the lowercase name the same under every device locale, Turkish
		// included.
		tableName = name().toLowerCase(Locale.ENGLISH);
		// Codes step by ten: PLAYLISTS gets 10 and 11. Reordering the constants changes every
		// code.
		collectionCode = ordinal() * 10;
		itemCode = (ordinal() * 10) + 1;
		contentUri = Uri.parse("content://authority/" + tableName);
		itemMimeType = "vnd.android.cursor.item/vnd.playmusic." + tableName;
		dirMimeType = "vnd.android.cursor.dir/vnd.playmusic." + tableName;
	}

}
