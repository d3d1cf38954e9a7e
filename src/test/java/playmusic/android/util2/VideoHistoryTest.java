package playmusic.android.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import playmusic.android.entity.Video;
import playmusic.android.provider.HistoryContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.provider.VideoCacheContract;

@RunWith(RobolectricTestRunner.class)
public class VideoHistoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Field initializers run in order, so this must stay below context, which it uses.
     */
    private final Uri historyUri = VideoCacheContentProvider.getContentUri(context, HistoryContract.CONTENT_PATH);

    private Cursor history() {
        return context.getContentResolver().query(historyUri,
                new String[] { "_id", "play_count", "video_title", "video_published", "video_cache_status" },
                null, null, "_id");
    }

    @Test
    public void playsAreRecordedAndCountedPerVideo() {
        Video song = VideoCacheTest.video("nicovideo:sm9", "Song");
        song.publishedDate = new Date(1400000000000L);
        VideoHistory.recordPlay(context, song);
        // Same global id under a new title: the play counts on the same row, and the row shows the
        // newer title.
        song.title = "Song (new title)";
        VideoHistory.recordPlay(context, song);
        VideoHistory.recordPlay(context, VideoCacheTest.video("abc123", "Other"));

        // A cached video shows its cache status in the history.
        ContentValues status = new ContentValues();
        status.put("status", 4);
        long cacheId = VideoCache.getOrInsertId(context, song);
        context.getContentResolver().update(VideoCacheContentProvider.getContentUri(context,
                VideoCacheContract.CONTENT_PATH + "/" + cacheId), status, null, null);

        Cursor c = history();
        // Three plays of two videos give two rows.
        assertEquals(2, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(1));
        assertEquals("Song (new title)", c.getString(2));
        // The published date is stored in seconds: 1400000000000 ms becomes 1400000000.
        assertEquals(1400000000L, c.getLong(3));
        assertEquals(4, c.getInt(4));
        assertTrue(c.moveToNext());
        assertEquals(1, c.getInt(1));
        // A video whose cache row was never given a status reads 0.
        assertEquals(0, c.getInt(4));
        c.close();
    }
}
