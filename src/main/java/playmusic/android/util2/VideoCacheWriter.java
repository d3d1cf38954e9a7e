/*
 * Writes one video's metadata into the videos table of the video cache provider. It inserts a row
 * the first time a video's global id is seen and updates that row afterwards. upsertVideo first
 * queries for an existing row by uid, then builds one set of column values. It uses those values
 * for either an update by row id or an insert, and returns the row id in both cases.
 */
package playmusic.android.util2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import playmusic.android.entity.Video;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.provider.VideoCacheTable;

public class VideoCacheWriter {
    public static long upsertVideo(Context context, Video video) {
        ContentResolver cr = context.getContentResolver();
        // A value of 0 means no row was found, because provider row ids are expected to be
        // positive.
        long videoId = 0;
        Cursor existsCsr = cr.query(VideoCacheContentProvider.getContentUri(context,
                VideoCacheTable.VIDEOS),
                new String[] {
                    "_id"
                },
                "uid = ?",
                new String[] {
                    video.globalId
                }, null);
        try {
            // If several rows share the uid, the id of the first row returned is the one updated.
            if (existsCsr.moveToFirst()) {
                videoId = existsCsr.getLong(
                        existsCsr.getColumnIndex("_id"));
            }
        } finally {
            if (existsCsr != null) {
                existsCsr.close();
            }
        }

        ContentValues values = new ContentValues();
        if (video.publishedDate != null) {
            // Dates are stored as Unix seconds, and integer division drops the milliseconds: for
            // example, 1,500,999 ms becomes 1500. A null date leaves the column out, so an update
            // keeps the old value.
            values.put("published", video.publishedDate.getTime() / 1000);
        }
        if (video.modifiedDate != null) {
            values.put("updated", video.modifiedDate.getTime() / 1000);
        }
        values.put("title", video.title);
        values.put("summary", video.description);
        values.put("author_name", video.channelTitle);
        values.put("view_count", video.viewCount);
        values.put("favorite_count", video.favoriteCount);
        // The boolean is stored as 1 or 0.
        values.put("rate_allowed", (video.available ? 1 : 0));
        values.put("num_likes", video.likeCount);
        values.put("num_dislikes", video.dislikeCount);
        values.put("thumbnail_uri", video.thumbnailUrl);
        values.put("duration", video.durationSeconds);
        values.put("related_link_url", video.relatedVideosUrl);
        values.put("uploader_link_url", video.channelThumbnailUrl);
        values.put("uploader_video_link_url", video.channelUrl);

        if (videoId > 0) {
            cr.update(ContentUris.withAppendedId(
                    VideoCacheContentProvider.getContentUri(context, VideoCacheTable.VIDEOS),
                    videoId), values, null, null);
        } else {
            // uid is set only on insert, so an update leaves it unchanged.
            values.put("uid", video.globalId);
            Uri insertedUri = cr.insert(VideoCacheContentProvider.getContentUri(context,
                    VideoCacheTable.VIDEOS),
                    values);
            videoId = ContentUris.parseId(insertedUri);
        }
        return videoId;
    }
}
