package playmusic.android.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import playmusic.android.entity.Video;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.provider.VideoCacheContract;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Shared with other tests. Every video has 200 seconds and the channel "Author of" plus its
     * title.
     */
    static Video video(String globalId, String title) {
        Video video = new Video();
        video.globalId = globalId;
        video.title = title;
        video.channelTitle = "Author of " + title;
        video.durationSeconds = 200;
        video.thumbnailUrl = "http://img.example/" + title + ".jpg";
        return video;
    }

    private Cursor cacheRow(long id) {
        Cursor c = context.getContentResolver().query(
                VideoCacheContentProvider.getContentUri(context, VideoCacheContract.CONTENT_PATH),
                null, "_id = ?", new String[] { String.valueOf(id) }, null);
        assertTrue(c.moveToFirst());
        return c;
    }

    @Test
    public void aVideoGetsOneCacheRowAndAFile() {
        Video song = video("dailymotion:x2ab/c", "Song");
        // The same video is passed twice, first and last, to check it reuses its row.
        long[] ids = VideoCache.getCacheIds(context, song, video("abc123", "Other"), song);

        assertEquals(ids[0], ids[2]);
        assertNotEquals(ids[0], ids[1]);
        Cursor c = cacheRow(ids[0]);
        Video read = VideoCache.videoFromCursor(c);
        c.close();
        assertEquals("dailymotion:x2ab/c", read.globalId);
        assertEquals("Author of Song", read.channelTitle);
        assertEquals(200, read.durationSeconds);
        // sourceType reads back as 0 even though the video never set it.
        assertEquals(0, read.sourceType);

        Uri file = VideoCache.getCacheFile(context, song);
        // The file name is the URL-encoded global id plus ".mp4". ':' becomes %3A and '/' becomes
        // %2F, so the id cannot add a path level.
        assertEquals(new File(VideoCache.getCacheDir(context), "dailymotion%3Ax2ab%2Fc.mp4").getPath(), file.getPath());
        // Asking for the cache file also creates the cache directory.
        assertTrue(VideoCache.getCacheDir(context).isDirectory());
    }

    private File cacheFile(String name, long megabytes, long modified) throws Exception {
        File file = new File(VideoCache.getCacheDir(context), name);
        file.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // The file gets its size without any data being written.
        raf.setLength(megabytes * 1024 * 1024);
        raf.close();
        // Ages are set explicitly, and the files are created out of age order, so the trim has to
        // go by modification time.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void trimmingDeletesOldestFirstUntilTheCacheFits() throws Exception {
        File middle = cacheFile("b.mp4", 30, 2000000000000L);
        File oldest = cacheFile("a.mp4", 30, 1000000000000L);
        File newest = cacheFile("c.mp4", 30, 3000000000000L);

        Settings.setCacheCapacity(context, 0);
        VideoCache.trimCache(context);
        // Index 0 (-1 bytes) trims nothing: all 90 MB stay.
        assertEquals(90L * 1024 * 1024, VideoCache.getCacheSize(context));

        Settings.setCacheCapacity(context, 1);
        // Index 1 is 64 MB. Deleting the oldest 30 MB leaves 60 MB, which fits, so deleting stops
        // there.
        VideoCache.trimCache(context);
        assertFalse(oldest.exists());
        assertTrue(middle.exists() && newest.exists());
        assertEquals(60L * 1024 * 1024, VideoCache.getCacheSize(context));
    }
}
