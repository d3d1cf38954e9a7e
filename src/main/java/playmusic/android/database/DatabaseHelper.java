package playmusic.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables both content providers serve from one file. Timestamps are seconds since the
 * epoch.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this runs onUpgrade on existing files instead of onCreate.
	 */
	private static final int VERSION = 1;

	/**
	 * All tables are created in one pass, and onCreate runs only when the file is new.
	 */
	private static final String[] TABLES = {
			"video_caches (_id INTEGER PRIMARY KEY AUTOINCREMENT, created INTEGER, updated INTEGER, "
					+ "video_id TEXT, quality INTEGER, status INTEGER, title TEXT, author_name TEXT, "
					+ "video_duration INTEGER, thumbnail_uri TEXT, filesize INTEGER, video_width INTEGER, "
					+ "video_height INTEGER, destination_uri TEXT)",
			"playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, thumbnail_uri TEXT, "
					+ "video_count INTEGER NOT NULL DEFAULT 0)",
			"playlists_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, "
					+ "video_cache_id INTEGER, play_order INTEGER)",
			"play_histories (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER, play_count INTEGER, "
					+ "created INTEGER, updated INTEGER)",
			"videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, published INTEGER, updated INTEGER, "
					+ "title TEXT, summary TEXT, author_name TEXT, view_count INTEGER, favorite_count INTEGER, "
					+ "rate_allowed INTEGER, num_likes INTEGER, num_dislikes INTEGER, thumbnail_uri TEXT, "
					+ "duration INTEGER, related_link_url TEXT, uploader_link_url TEXT, "
					+ "uploader_video_link_url TEXT)",
			// A copy of one playlist's member rows, under the member view's column names; _id keeps
			// the playlist order, play_order the order being played.
			"play_queue (_id INTEGER PRIMARY KEY AUTOINCREMENT, play_order INTEGER, video_cache_id INTEGER, "
					+ "video_id TEXT, video_cache_title TEXT, video_cache_author_name TEXT, "
					+ "video_cache_duration INTEGER, video_cache_thumbnail_uri TEXT, "
					+ "video_cache_destination_uri TEXT, video_cache_status INTEGER)",
			"search_keywords (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, created INTEGER, "
					+ "updated INTEGER)",
	};

	/**
	 * A null name gives an in-memory database.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			// Each TABLES entry follows this prefix, so it must start with the table name.
			db.execSQL("CREATE TABLE " + table);
		}
		// A playlist's video count and thumbnail (its first video's) follow its members.
		for (String[] change : new String[][] { { "INSERT", "NEW" }, { "DELETE", "OLD" } }) {
			String id = change[1] + ".playlist_id";
			// Creates playlists_members_NEW after INSERT, reading NEW.playlist_id, and
			// playlists_members_OLD after DELETE, reading OLD.playlist_id. No trigger fires on
			// UPDATE, so changing a member row in place leaves video_count and thumbnail_uri as
			// they were.
			db.execSQL("CREATE TRIGGER playlists_members_" + change[1] + " AFTER " + change[0]
					+ " ON playlists_members BEGIN UPDATE playlists SET "
					+ "video_count = (SELECT COUNT(*) FROM playlists_members WHERE playlist_id = " + id + "), "
					+ "thumbnail_uri = (SELECT video_caches.thumbnail_uri FROM playlists_members "
					+ "INNER JOIN video_caches ON playlists_members.video_cache_id = video_caches._id "
					+ "WHERE playlists_members.playlist_id = " + id + " ORDER BY playlists_members.play_order LIMIT 1) "
					+ "WHERE _id = " + id + "; END");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
