package playmusic.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import info.irotocolor.listp.R;
import playmusic.android.activity.PlaylistVideoActivity;
import playmusic.android.activity.VideoPlayActivity;
import playmusic.android.fragment.dialog.VideoPlayDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {
    private PlaylistFragment playlists;
    private SherlockFragmentActivity tab;
    private ListView list;

    @Before
    public void openPlaylistTab() {
        playlists = Screens.section("playmusic.action.PLAYLIST");
        tab = playlists.getSherlockActivity();
        list = (ListView) playlists.getView().findViewById(R.id.listview);
    }

    @After
    public void tearDown() {
        Lists.closeAll();
    }

    /**
     * Fills whichever name field the latest dialog has: the playlist name field, or else the title
     * field a member's rename dialog uses.
     */
    private static void name(String name, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) dialog.findViewById(R.id.edit_playlist_name);
        (field != null ? field : (EditText) dialog.findViewById(R.id.edit_title)).setText(name);
        dialog.getButton(button).performClick();
        // The button's handling runs through the main looper, so it is idled before anything is
        // read.
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void create(String name) throws Exception {
        // Taken before the click, so the wait below asks for exactly one new row.
        int count = list.getCount();
        playlists.getView().findViewById(R.id.button_new_playlist).performClick();
        ShadowLooper.idleMainLooper();
        name(name, DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor(() -> list.getCount() == count + 1);
    }

    /** As a video list's play dialog adds its video: to the playlist at that row. */
    private void add(String title, int playlistRow) {
        VideoPlayDialog.newInstance(Screens.video(title), true)
                .show(tab.getSupportFragmentManager(), VideoPlayDialog.TAG);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_add_to_playlist).performClick();
        ShadowLooper.idleMainLooper();
        // The chooser lists the playlists; the row is passed as both position and id.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, playlistRow, playlistRow);
        ShadowLooper.idleMainLooper();
    }

    private String shown(int row, int textId) {
        // getChildAt counts the list's visible children, so the row must be on screen.
        return ((TextView) list.getChildAt(row).findViewById(textId)).getText().toString();
    }

    private PlaylistVideoActivity open(int row) {
        // The id passed is the adapter's id for that row, the playlist's id.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        return Screens.start(PlaylistVideoActivity.class, shadowOf(tab).getNextStartedActivity());
    }

    private static ListView members(PlaylistVideoActivity screen) throws Exception {
        ListView members = (ListView) screen.findViewById(R.id.frame_content).findViewById(R.id.listview);
        // Either rows or the empty view ends the wait, so an empty playlist does not time out.
        Screens.waitFor(() -> members.getAdapter().getCount() > 0 || members.getEmptyView().isShown());
        return members;
    }

    @Test
    public void aPlaylistIsCreatedFilledRenamedPlayedTrimmedAndDeleted() throws Exception {
        create("Road mix");
        add("Paper Lanterns", 0);
        add("Salt Wind", 0);
        // Two adds to row 0 give "Videos: 2".
        Screens.waitFor(() -> shown(0, android.R.id.text2).equals("Videos: 2"));

        Screens.contextMenu(list, 0, "Rename");
        name("Night mix", DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor(() -> shown(0, android.R.id.text1).equals("Night mix"));

        PlaylistVideoActivity screen = open(0);
        assertEquals("Night mix", screen.getSupportActionBar().getTitle());
        ListView members = members(screen);
        assertEquals("Paper Lanterns", Screens.column(members, 0, "video_cache_title"));
        // Kept to check that the player is told which playlist it plays from.
        long playlistId = list.getItemIdAtPosition(0);

        // One video plays through the play dialog, from its place in the playlist; all from the first.
        members.performItemClick(members.getChildAt(1), 1, members.getItemIdAtPosition(1));
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_play).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(playlistId, play.getLongExtra("playlistId", -1));
        // The tapped member is at position 1 and that position is passed on; play all passes 0.
        assertEquals(1, play.getIntExtra("position", -1));
        screen.findViewById(R.id.button_play_all).performClick();
        assertEquals(0, shadowOf(screen).getNextStartedActivity().getIntExtra("position", -1));

        Screens.contextMenu(members, 0, "Remove");
        confirm();
        Screens.waitFor(() -> members.getCount() == 1);
        assertEquals("Salt Wind", Screens.column(members, 0, "video_cache_title"));
        // Removing a member also updates the count on the playlist tab.
        Screens.waitFor(() -> shown(0, android.R.id.text2).equals("Videos: 1"));

        Screens.contextMenu(list, 0, "Remove");
        confirm();
        Screens.waitFor(() -> list.getCount() == 0);
    }

    @Test
    public void aMemberIsRenamedMovedAndCopiedFromThePlaylistScreen() throws Exception {
        create("First");
        create("Second");
        add("Paper Lanterns", 0);
        add("Salt Wind", 0);
        // Both videos were added to row 0, so these are its members.
        ListView members = members(open(0));

        Screens.contextMenu(members, 0, "Rename");
        name("Paper Lanterns (live)", DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor(() -> Screens.column(members, 0, "video_cache_title").equals("Paper Lanterns (live)"));

        Screens.contextMenu(members, 0, "Copy to playlist");
        // Copy to chooser row 1: this playlist keeps both members, with "Salt Wind" still at
        // position 1.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Screens.contextMenu(members, 1, "Move to playlist");
        // Moving takes "Salt Wind" out, leaving 1 here and giving row 1 two videos.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Screens.waitFor(() -> members.getCount() == 1);
        Screens.waitFor(() -> shown(1, android.R.id.text2).equals("Videos: 2"));
        ListView second = members(open(1));
        // The copied member comes before the moved one, in the order they arrived.
        assertEquals("Paper Lanterns (live)", Screens.column(second, 0, "video_cache_title"));
        assertEquals("Salt Wind", Screens.column(second, 1, "video_cache_title"));
    }
}
