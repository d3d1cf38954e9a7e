package playmusic.android.util2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import playmusic.android.fragment.dialog.AddToPlaylistDialogFragment;
import playmusic.android.provider.PlaylistContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.provider.VideoCacheTable;

/**
 * Playlist changes made by the playlist dialogs, through VideoCacheContentProvider.
 */
public class PlaylistDialogs {

    public static long createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        Uri uri = context.getContentResolver().insert(
                VideoCacheContentProvider.getContentUri(context, PlaylistContract.CONTENT_PATH), values);
        // The new playlist's row id, the last segment of the URI the provider returns.
        return ContentUris.parseId(uri);
    }

    /**
     * The videos go after the playlist's last member, in the order given.
     */
    public static void addVideosToPlaylist(Context context, long playlistId, long[] videoCacheIds) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = VideoCacheContentProvider.getContentUri(context, VideoCacheTable.PLAYLISTS_MEMBERS);
        // An empty playlist has a NULL MAX(play_order), so numbering starts at 0.
        int order = 0;
        Cursor c = resolver.query(uri, new String[] { "MAX(play_order)" }, "playlist_id = ?",
                new String[] { String.valueOf(playlistId) }, null);
        try {
            if (c.moveToFirst() && !c.isNull(0)) {
                // Members at 0 to 4 put the first new video at 5.
                order = c.getInt(0) + 1;
            }
        } finally {
            c.close();
        }
        // A video id given twice becomes two members.
        for (long videoCacheId : videoCacheIds) {
            ContentValues values = new ContentValues();
            values.put("playlist_id", playlistId);
            values.put("video_cache_id", videoCacheId);
            values.put("play_order", order++);
            resolver.insert(uri, values);
        }
    }

    public static void removeVideosFromPlaylists(Context context, long[] playlistsMemberIds) {
        deleteIn(context, VideoCacheTable.PLAYLISTS_MEMBERS, "_id", playlistsMemberIds);
    }

    public static void renamePlaylist(Context context, long playlistId, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // The playlist is picked by its id appended to the URI, not by a selection.
        context.getContentResolver().update(ContentUris.withAppendedId(
                VideoCacheContentProvider.getContentUri(context, PlaylistContract.CONTENT_PATH), playlistId),
                values, null, null);
    }

    /**
     * Their members go with them.
     */
    public static void deletePlaylists(Context context, long[] playlistIds) {
        // Members go first, so an interrupted delete leaves empty playlists rather than members of
        // deleted ones.
        deleteIn(context, VideoCacheTable.PLAYLISTS_MEMBERS, "playlist_id", playlistIds);
        deleteIn(context, VideoCacheTable.PLAYLISTS, "_id", playlistIds);
    }

    public static void showAddToPlaylistDialog(FragmentManager manager, long[] videoCacheIds) {
        AddToPlaylistDialogFragment.newAddInstance(videoCacheIds).show(manager, "addToPlaylist");
    }

    private static void deleteIn(Context context, VideoCacheTable table, String column, long[] ids) {
        // One "?" per id: ids {3, 7} give "_id IN (?,?)" with args "3" and "7". The values never
        // go into the SQL text.
        String[] marks = new String[ids.length];
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            marks[i] = "?";
            args[i] = String.valueOf(ids[i]);
        }
        context.getContentResolver().delete(VideoCacheContentProvider.getContentUri(context, table),
                column + " IN (" + TextUtils.join(",", marks) + ")", args);
    }
}
