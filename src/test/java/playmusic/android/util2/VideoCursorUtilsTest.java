package playmusic.android.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import playmusic.android.entity.Video;
import playmusic.android.provider.QueueContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.provider.VideoCacheContract;

@RunWith(RobolectricTestRunner.class)
public class VideoCursorUtilsTest {
    /**
     * Twelve items make an unshuffled result unlikely: 1 in 12! for the whole queue, 1 in 11! once
     * one item is pinned.
     */
    private static final int SIZE = 12;
    private final Context context = RuntimeEnvironment.getApplication();

    private static long[] cacheIds(Context context, String... titles) {
        long[] ids = new long[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Prefixing the title gives each title its own global id, hence its own cache row.
            ids[i] = VideoCache.getOrInsertId(context, VideoCacheTest.video("id" + titles[i], titles[i]));
        }
        return ids;
    }

    private Cursor queue() {
        return context.getContentResolver().query(
                VideoCacheContentProvider.getContentUri(context, QueueContract.CONTENT_PATH),
                null, null, null, "play_order");
    }

    private List<String> queueTitles() {
        List<String> titles = new ArrayList<String>();
        Cursor c = queue();
        while (c.moveToNext()) {
            titles.add(VideoCursorUtils.toVideo(c).title);
        }
        c.close();
        return titles;
    }

    /**
     * Fills the caller's list with T0 to T11, so the caller keeps the playlist order to compare
     * against.
     */
    private void fillFromNewPlaylist(List<String> titles) {
        for (int i = 0; i < SIZE; i++) {
            titles.add("T" + i);
        }
        long[] videos = cacheIds(context, titles.toArray(new String[0]));
        long playlist = PlaylistDialogs.createPlaylist(context, "P");
        PlaylistDialogs.addVideosToPlaylist(context, playlist, videos);
        VideoCursorUtils.fillQueue(context, playlist);
    }

    @Test
    public void queueIsFilledFromThePlaylistInItsOrder() {
        long[] videos = cacheIds(context, "A", "B");
        ContentValues cached = new ContentValues();
        cached.put("destination_uri", "file:///cache/B.mp4");
        // Marks B as cached by giving its cache row a destination URI.
        context.getContentResolver().update(VideoCacheContentProvider.getContentUri(context,
                VideoCacheContract.CONTENT_PATH + "/" + videos[1]), cached, null, null);
        long playlist = PlaylistDialogs.createPlaylist(context, "P");
        long other = PlaylistDialogs.createPlaylist(context, "Q");
        PlaylistDialogs.addVideosToPlaylist(context, other, new long[] { videos[0] });
        // The queue is first filled from another playlist. The count of 2 below shows the next
        // fill replaces it rather than appending.
        VideoCursorUtils.fillQueue(context, other);
        // B is added before A, so playlist order differs from cache-row order.
        PlaylistDialogs.addVideosToPlaylist(context, playlist, new long[] { videos[1], videos[0] });

        VideoCursorUtils.fillQueue(context, playlist);

        Cursor c = queue();
        assertEquals(2, c.getCount());
        // A fresh cursor sits before the first row, where toVideo gives null.
        assertNull(VideoCursorUtils.toVideo(c));
        c.moveToFirst();
        Video first = VideoCursorUtils.toVideo(c);
        assertEquals("idB", first.globalId);
        assertEquals("Author of B", first.channelTitle);
        assertEquals(200, first.durationSeconds);
        // Queue rows carry the cache row's destination_uri. A never got one, so its value is null.
        assertEquals("file:///cache/B.mp4", c.getString(c.getColumnIndex("video_cache_destination_uri")));
        c.moveToNext();
        assertEquals("A", VideoCursorUtils.toVideo(c).title);
        assertNull(c.getString(c.getColumnIndex("video_cache_destination_uri")));
        c.close();
    }

    @Test
    public void shuffledQueueIsRestoredToThePlaylistOrder() {
        List<String> titles = new ArrayList<String>();
        fillFromNewPlaylist(titles);

        VideoCursorUtils.shuffleQueue(context);
        List<String> shuffled = queueTitles();
        assertEquals(new HashSet<String>(titles), new HashSet<String>(shuffled));
        // Fails by chance only if the shuffle returns the original order.
        assertNotEquals(titles, shuffled);

        VideoCursorUtils.restoreQueueOrder(context);
        assertEquals(titles, queueTitles());
    }

    @Test
    public void shuffleFromTheCurrentRowPlaysItFirst() {
        List<String> titles = new ArrayList<String>();
        fillFromNewPlaylist(titles);
        Cursor c = queue();
        // Rows are sorted by play_order, so row 5 is T5.
        c.moveToPosition(5);
        long current = c.getLong(c.getColumnIndex("_id"));
        c.close();

        VideoCursorUtils.shuffleQueueFrom(context, current);

        List<String> shuffled = queueTitles();
        // The current item moves to the front, and only the rest are shuffled.
        assertEquals("T5", shuffled.get(0));
        assertEquals(new HashSet<String>(titles), new HashSet<String>(shuffled));
        titles.remove("T5");
        assertNotEquals(titles, shuffled.subList(1, SIZE));
    }
}
