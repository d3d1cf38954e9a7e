package playmusic.android.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import playmusic.android.entity.Playlist;
import playmusic.android.fragment.dialog.AddToPlaylistDialogFragment;
import playmusic.android.provider.PlaylistContract;
import playmusic.android.provider.PlaylistContract2;
import playmusic.android.provider.VideoCacheContentProvider;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDialogsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static long[] cacheIds(Context context, String... titles) {
        long[] ids = new long[titles.length];
        for (int i = 0; i < titles.length; i++) {
            ids[i] = VideoCache.getOrInsertId(context, VideoCacheTest.video("id" + titles[i], titles[i]));
        }
        return ids;
    }

    private Playlist playlist(long id) {
        Cursor c = context.getContentResolver().query(
                VideoCacheContentProvider.getContentUri(context, PlaylistContract.CONTENT_PATH),
                null, "_id = ?", new String[] { String.valueOf(id) }, null);
        Playlist playlist = c.moveToFirst() ? Playlist.fromCursor(c) : null;
        c.close();
        return playlist;
    }

    /** Member ids and titles of the playlist, in play order. */
    private List<String> members(long playlistId, List<Long> memberIds) {
        Cursor c = context.getContentResolver().query(
                VideoCacheContentProvider.getContentUri(context, PlaylistContract2.CONTENT_PATH),
                new String[] { "_id", "video_cache_title", "playlist_name" }, "playlist_id = ?",
                new String[] { String.valueOf(playlistId) }, "play_order");
        List<String> titles = new ArrayList<String>();
        while (c.moveToNext()) {
            memberIds.add(c.getLong(0));
            titles.add(c.getString(1) + "@" + c.getString(2));
        }
        c.close();
        return titles;
    }

    @Test
    public void playlistIsCreatedFilledRenamedTrimmedAndDeleted() {
        long[] videos = cacheIds(context, "A", "B", "C");
        long id = PlaylistDialogs.createPlaylist(context, "Mix");
        long other = PlaylistDialogs.createPlaylist(context, "Other");
        assertEquals(0, playlist(id).videoCount);

        PlaylistDialogs.addVideosToPlaylist(context, id, new long[] { videos[1], videos[0] });
        PlaylistDialogs.addVideosToPlaylist(context, id, new long[] { videos[2] });
        PlaylistDialogs.addVideosToPlaylist(context, other, new long[] { videos[2] });
        PlaylistDialogs.renamePlaylist(context, id, "Road mix");
        List<Long> memberIds = new ArrayList<Long>();
        assertEquals(List.of("B@Road mix", "A@Road mix", "C@Road mix"), members(id, memberIds));
        assertEquals(3, playlist(id).videoCount);
        assertEquals("http://img.example/B.jpg", playlist(id).thumbnailUri);

        PlaylistDialogs.removeVideosFromPlaylists(context, new long[] { memberIds.get(0), memberIds.get(2) });
        assertEquals(List.of("A@Road mix"), members(id, new ArrayList<Long>()));
        assertEquals(1, playlist(id).videoCount);
        assertEquals("http://img.example/A.jpg", playlist(id).thumbnailUri);

        PlaylistDialogs.deletePlaylists(context, new long[] { id });
        assertNull(playlist(id));
        assertEquals(List.of(), members(id, new ArrayList<Long>()));
        assertEquals(List.of("C@Other"), members(other, new ArrayList<Long>()));
    }

    @Test
    public void addToPlaylistDialogAddsTheVideosToTheChosenPlaylist() {
        long[] videos = cacheIds(context, "A", "B");
        PlaylistDialogs.createPlaylist(context, "First");
        long second = PlaylistDialogs.createPlaylist(context, "Second");
        SherlockFragmentActivity activity = Robolectric.setupActivity(SherlockFragmentActivity.class);

        PlaylistDialogs.showAddToPlaylistDialog(activity.getSupportFragmentManager(), videos);
        ShadowLooper.idleMainLooper();
        AddToPlaylistDialogFragment fragment = (AddToPlaylistDialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag("addToPlaylist");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertEquals(2, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("A@Second", "B@Second"), members(second, new ArrayList<Long>()));
    }
}
