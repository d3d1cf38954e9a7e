/*
 * Playlist row read from a database cursor and shown by its name.
 */
package playmusic.android.entity;

import android.database.Cursor;

public class Playlist {
	public long playlistId;
	public String name;
	public int videoCount;
	public String thumbnailUri;
	
	/**
	 * Reads the cursor's current row by column name, so the caller must position the cursor on a
	 * row that has _id, name, video_count and thumbnail_uri.
	 */
	public static Playlist fromCursor(Cursor cursor) {
		Playlist playlist = new Playlist();
		playlist.playlistId = cursor.getLong(cursor.getColumnIndex("_id"));
		playlist.name = cursor.getString(cursor.getColumnIndex("name"));
		playlist.videoCount = cursor.getInt(cursor.getColumnIndex("video_count"));
		playlist.thumbnailUri = cursor.getString(cursor.getColumnIndex("thumbnail_uri"));
		
		return playlist;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
