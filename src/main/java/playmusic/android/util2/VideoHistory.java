/*
 * Keeps a per-video play history in the content provider's history table. recordPlay upserts the
 * video, then either bumps the existing row's play_count and updated time or inserts a row with
 * created, updated, video_id and a count of 1. deleteHistories removes rows by _id in one
 * parameterized IN query, and showRemoveHistoryDialog opens the removal dialog for the given ids.
 */
package playmusic.android.util2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import playmusic.android.entity.Video;
import playmusic.android.fragment.dialog.RemoveHistoryDialogFragment;
import playmusic.android.provider.HistoryContract;
import playmusic.android.provider.VideoCacheContentProvider;

public class VideoHistory {
    /**
     * Returns Unix time in whole seconds, the unit stored in created and updated.
     */
    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Shows the dialog under the fragment tag playHistory.
     */
    public static void showRemoveHistoryDialog(Context context, FragmentManager fm, long[] ids) {
        RemoveHistoryDialogFragment.newInstance(ids).show(fm, "playHistory");
    }

    public static void recordPlay(Context context, Video video) {
        final long videoId = VideoCacheWriter.upsertVideo(context, video);
        long historyId = 0;
        int playCount = 0;

        final ContentResolver cr = context.getContentResolver();

        // Only the first matching row is read, so each video is expected to have at most one
        // history row.
        Cursor c = cr.query(
                VideoCacheContentProvider.getContentUri(context, HistoryContract.CONTENT_PATH),
                new String[] { "_id", "play_count" },
                "video_id = ?",
                new String[] { String.valueOf(videoId) },
                null);
        try {
            // With no row, historyId and playCount both stay 0, which selects the insert path
            // below.
            if (c.moveToFirst()) {
                historyId = c.getLong(c.getColumnIndex("_id"));
                playCount = c.getInt(c.getColumnIndexOrThrow("play_count"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        final ContentValues values = new ContentValues();
        values.put("updated", nowSeconds());
        // The pre-increment stores the new count: a row at 3 becomes 4, and a new row starts at 1.
        values.put("play_count", ++playCount);
        if (historyId > 0) {
            cr.update(
                    ContentUris.withAppendedId(
                            VideoCacheContentProvider.getContentUri(context, HistoryContract.CONTENT_PATH),
                            historyId
                    ),
                    values,
                    null,
                    null);
        } else {
            final Uri uri = VideoCacheContentProvider.getContentUri(context, HistoryContract.CONTENT_PATH);
            // created is set only on insert, so it keeps the first play time while updated tracks
            // the latest play.
            values.put("created", nowSeconds());
            values.put("video_id", videoId);
            cr.insert(uri, values);
        }
    }

    public static void deleteHistories(Context context, long[] historyIds) {
        if (historyIds == null || historyIds.length == 0) {
            return;
        }

        final ContentResolver cr = context.getContentResolver();
        final Uri uri = VideoCacheContentProvider.getContentUri(context, HistoryContract.CONTENT_PATH);
        // Builds one placeholder per id, so {7, 9} gives _id IN (?,?) with args 7 and 9, keeping
        // the values out of the SQL text.
        final String[] questionMarks = new String[historyIds.length];
        final String[] ids = new String[historyIds.length];
        for (int i = 0; i < historyIds.length; i++) {
            questionMarks[i] = "?";
            ids[i] = String.valueOf(historyIds[i]);
        }

        cr.delete(uri,
                "_id IN (" + TextUtils.join(",", questionMarks) + ")",
                ids);
    }
}
