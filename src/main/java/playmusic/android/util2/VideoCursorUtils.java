package playmusic.android.util2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import playmusic.android.entity.Video;
import playmusic.android.provider.PlaylistMemberContract;
import playmusic.android.provider.QueueContract;
import playmusic.android.provider.VideoCacheContentProvider;

/**
 * The play queue: a copy of one playlist's members whose play_order can be shuffled and
 * restored.
 */
public class VideoCursorUtils {

    /**
     * The member view's columns copied into each queue row.
     */
    private static final String[] QUEUE_COLUMNS = {
            "video_cache_id", "video_id", "video_cache_title", "video_cache_author_name",
            "video_cache_duration", "video_cache_thumbnail_uri", "video_cache_destination_uri",
            "video_cache_status",
    };

    /**
     * Null when the cursor is not on a row.
     */
    public static Video toVideo(Cursor cursor) {
        // A cursor before its first row or after its last has no row to read.
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        Video video = new Video();
        // video_id holds the global id.
        video.globalId = cursor.getString(cursor.getColumnIndex("video_id"));
        video.title = cursor.getString(cursor.getColumnIndex("video_cache_title"));
        video.channelTitle = cursor.getString(cursor.getColumnIndex("video_cache_author_name"));
        // The duration in whole seconds.
        video.durationSeconds = cursor.getInt(cursor.getColumnIndex("video_cache_duration"));
        video.thumbnailUrl = cursor.getString(cursor.getColumnIndex("video_cache_thumbnail_uri"));
        return video;
    }

    /**
     * Replaces the queue with the playlist's members in their play order.
     */
    public static void fillQueue(Context context, long playlistId) {
        ContentResolver resolver = context.getContentResolver();
        Uri queueUri = VideoCacheContentProvider.getContentUri(context, QueueContract.CONTENT_PATH);
        // Cleared first, so a playlist that is unknown or empty leaves the queue empty.
        resolver.delete(queueUri, null, null);

        Cursor c = resolver.query(
                VideoCacheContentProvider.getContentUri(context, PlaylistMemberContract.CONTENT_PATH),
                QUEUE_COLUMNS, "playlist_id = ?", new String[] { String.valueOf(playlistId) },
                "play_order, _id");
        try {
            int order = 0;
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                for (String column : QUEUE_COLUMNS) {
                    // Each column is copied as a string.
                    DatabaseUtils.cursorStringToContentValues(c, column, values);
                }
                // Renumbered from 0 with no gaps: members at 0, 2, 2 become 0, 1, 2.
                values.put("play_order", order++);
                resolver.insert(queueUri, values);
            }
        } finally {
            c.close();
        }
    }

    public static void shuffleQueue(Context context) {
        List<Long> ids = readQueueIds(context);
        Collections.shuffle(ids);
        writeOrder(context, ids);
    }

    /**
     * Back to the playlist's order, which the row ids keep.
     */
    public static void restoreQueueOrder(Context context) {
        // Rows were inserted in playlist order, so numbering them by ascending _id restores that
        // order.
        writeOrder(context, readQueueIds(context));
    }

    /**
     * The current row plays first, the others follow shuffled.
     */
    public static void shuffleQueueFrom(Context context, long currentId) {
        List<Long> ids = readQueueIds(context);
        // Long.valueOf forces remove(Object). A bare long would widen to remove(int) and remove by
        // index.
        ids.remove(Long.valueOf(currentId));
        Collections.shuffle(ids);
        // A currentId missing from the queue still goes first, but its update matches no row, so
        // the other rows start at 1.
        ids.add(0, currentId);
        writeOrder(context, ids);
    }

    private static List<Long> readQueueIds(Context context) {
        List<Long> ids = new ArrayList<Long>();
        Cursor c = context.getContentResolver().query(
                VideoCacheContentProvider.getContentUri(context, QueueContract.CONTENT_PATH),
                new String[] { "_id" }, null, null, "_id");
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private static void writeOrder(Context context, List<Long> ids) {
        ContentResolver resolver = context.getContentResolver();
        Uri queueUri = VideoCacheContentProvider.getContentUri(context, QueueContract.CONTENT_PATH);
        for (int i = 0; i < ids.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("play_order", i);
            // One update per row; positions become 0 to n-1 in list order.
            resolver.update(ContentUris.withAppendedId(queueUri, ids.get(i)), values, null, null);
        }
    }
}
