/*
 * Manages cached video files in a "Caches" directory under the app's external files directory,
 * together with their rows in the video cache content provider. File operations list that
 * directory and act only on regular files. Clearing deletes them, sizing sums their lengths, and
 * trimming deletes the least recently modified ones until the total fits the capacity from
 * Settings. Cache paths come from the URL-encoded video id and are handed to the AppHost's
 * VideoProxy. Provider helpers map cursor rows to Video objects, retitle rows, and find or insert
 * one row per video id.
 */
package playmusic.android.util2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import info.irotocolor.listp.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import playmusic.android.app.AppHost;
import playmusic.android.entity.Video;
import playmusic.android.fragment.dialog.RenameVideoCacheDialog;
import playmusic.android.nicovideo.SourceRegistry;
import playmusic.android.nicovideo.VideoSource;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.provider.VideoCacheContract;

public class VideoCache {
    private static final String TAG = VideoCache.class.getSimpleName();

    public static File getCacheDir(Context context) {
        // When getExternalFilesDir returns null, the File constructor treats "Caches" as a
        // relative path.
        return new File(context.getExternalFilesDir(null), "Caches");
    }

    public static void clearCache(Context context) {
        File mediaCacheDir = getCacheDir(context);
        File[] files = mediaCacheDir.listFiles();
        // listFiles returns null when the directory is missing or cannot be read, so there is
        // nothing to clear.
        if (files == null)
            return;

        for (File file : files) {
            if (!file.isFile())
                continue;

            // The result of delete is not checked, and subdirectories are left in place.
            file.delete();
        }
    }

    public static long getCacheSize(Context context) {
        File mediaCacheDir = getCacheDir(context);
        long totalSize = 0;
        File[] files = mediaCacheDir.listFiles();
        if (files == null) {
            return 0;
        }

        for (File file : files) {
            if (!file.isFile())
                continue;

            // Only top-level regular files count; the contents of subdirectories are not included.
            long length = file.length();
            totalSize += length;
        }
        return totalSize;

    }

    // Deletes the oldest files first until the cache fits the limit
    public static void trimCache(Context context) {
        long limit = Settings.getCacheCapacityBytes(context);
        // -1 is the unlimited marker. An unknown capacity index yields a limit of 0, so every file
        // becomes a deletion candidate.
        if (limit == -1)
            return;


        long totalSize = getCacheSize(context);
        if (limit >= totalSize)
            return;

        CacheFileComparator fileOrder = new CacheFileComparator();
        File mediaCacheDir = getCacheDir(context);
        File[] files = mediaCacheDir.listFiles();

        if (files == null)
            return;

        // Sorting puts the oldest modification time first, so the oldest files are deleted first.
        Arrays.sort(files, fileOrder);

        for (File file : files) {
            if (!file.isFile())
                continue;

            long fileSize = file.length();
            boolean success = file.delete();
            if (success) {
                // Only a successful delete reduces the running total. For example, with a 64 MiB
                // limit and 100 MiB cached, deleting two 20 MiB files leaves 60 MiB and stops the
                // loop.
                totalSize -= fileSize;
            }

            if (limit >= totalSize)
                return;
        }
    }

    public static Uri getCacheFile(Context context, Video video) {
        File mediaCacheDir = getCacheDir(context);
        final String globalId;
        try {
            // Encoding turns the id into a single safe file name; for example, a slash becomes
            // %2F.
            globalId = URLEncoder.encode(video.globalId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        // The name depends only on the id, so each video maps to one fixed .mp4 path whether or
        // not the file exists yet.
        File filename = new File(mediaCacheDir, globalId + ".mp4");
        Uri uri = Uri.fromFile(filename);

        // Creates the Caches directory on demand so the file can be written; the returned URI is
        // the same whether or not mkdirs succeeds.
        if (!filename.getParentFile().exists()) {
            if (!filename.getParentFile().mkdirs()) {
            }
        }

        return uri;
    }

    public static Uri createProxyUri(Context context, AppHost host, Video video, Uri targetUri, boolean continuePartialDownload) {
        // The cache file is the proxy's destination, and continuePartialDownload becomes the
        // builder's keep-caching flag.
        return host.getVideoProxy().buildProxyUri(targetUri, getCacheFile(context, video), continuePartialDownload);
    }

    public static Video videoFromCursor(Cursor cursor) {
        Video video = new Video();
        video.globalId = cursor.getString(cursor.getColumnIndex("video_id"));
        video.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_uri"));
        video.title = cursor.getString(cursor.getColumnIndex("title"));
        // Counts, availability and channel links are not read from the row, so they get fixed
        // placeholder values.
        video.viewCount = 0;
        video.available = false;
        video.likeCount = 0;
        video.dislikeCount = 0;
        video.channelTitle = cursor.getString(cursor.getColumnIndex("author_name"));
        video.durationSeconds = cursor.getInt(cursor.getColumnIndex("video_duration"));
        video.relatedVideosUrl = null;
        video.channelThumbnailUrl = null;
        video.channelUrl = null;

        // For example, status 2 gives TYPE_ONE and status 7 gives TYPE_THREE.
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        switch (status) {
            case 0:
                video.sourceType = Video.TYPE_NONE;
                break;
            case 1:
            case 2:
            case 3:
                video.sourceType = Video.TYPE_ONE;
                break;
            case 4:
                video.sourceType = Video.TYPE_TWO;
                break;
            default:
                video.sourceType = Video.TYPE_THREE;
                break;
        }

        return video;

    }

    private static void touchUpdated(ContentValues values) {
        // Seconds since the epoch, matching the created and updated values written elsewhere in
        // this file.
        long now = System.currentTimeMillis() / 1000;
        values.put("updated", now);
    }

    public static void updateTitle(Context context, long id, String newTitle) {
        ContentValues values = new ContentValues();
        touchUpdated(values);
        values.put("title", newTitle);

        String table = VideoCacheContract.CONTENT_PATH;
        // Appending the id targets that single row, so no selection is needed.
        Uri uri = ContentUris.withAppendedId(VideoCacheContentProvider.getContentUri(context, table), id);
        ContentResolver resolver = context.getContentResolver();

        resolver.update(uri, values, null, null);
    }

    public static void openInBrowser(Context context, String videoId) {
        SourceRegistry sourceRegistry = SourceRegistry.getInstance();
        VideoSource source = sourceRegistry.findSource(videoId);
        // Ids that no registered source recognises are ignored without any feedback.
        if (source != null) {
            Uri uri = source.buildUri(videoId);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);

            // A chooser is shown each time, instead of the intent going to a default handler.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.select_browser)));
        }
    }

    public static void showRenameDialog(FragmentManager manager, long cacheId) {
        // The tag "videoCache" identifies the dialog in the fragment manager.
        RenameVideoCacheDialog.newInstance(cacheId)
                .show(manager, "videoCache");

    }

    public static long[] getCacheIds(Context context, Video... videos) {
        long[] cacheIds = new long[videos.length];
        for (int i = 0; i < videos.length; i++) {
            // Each lookup may insert a provider row; ids come back in the same order as the
            // videos.
            cacheIds[i] = getOrInsertId(context, videos[i]);
        }

        return cacheIds;
    }

    // Returns the cache row id for the video, inserting a new row if none exists
    public static long getOrInsertId(Context context, Video item) {
        ContentResolver resolver = context.getContentResolver();
        // -1 stands for no existing row.
        long id = -1;

        String[] columns = { "_id" };
        String table = VideoCacheContract.CONTENT_PATH;
        String query = "video_id = ?";
        String[] selectArgs = { item.globalId };
        String orderBy = null;

        Uri uri = VideoCacheContentProvider.getContentUri(context, table);
        Cursor c = resolver.query(uri, columns, query, selectArgs, orderBy);

        try {
            // If several rows share the video id, only the first one is used.
            if (c.moveToFirst()) {
                id = c.getLong(c.getColumnIndex("_id"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (id == -1) {
            // New rows start with quality 0 and status 0, which videoFromCursor maps to TYPE_NONE.
            ContentValues values = new ContentValues();
            values.put("created", System.currentTimeMillis() / 1000);
            values.put("updated", System.currentTimeMillis() / 1000);
            values.put("video_id", item.globalId);
            values.put("quality", 0);
            values.put("status", 0);
            values.put("title", item.title);
            values.put("author_name", item.channelTitle);
            values.put("video_duration", item.durationSeconds);
            values.put("thumbnail_uri", item.thumbnailUrl);

            uri = resolver.insert(uri, values);
            // parseId reads the trailing id segment of the URI returned by insert.
            id = ContentUris.parseId(uri);
        }

        return id;
    }
}
