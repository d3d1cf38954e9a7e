package playmusic.android.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import info.irotocolor.listp.R;
import playmusic.android.fragment.Screens;
import playmusic.android.provider.PlaylistMemberContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.util2.VideoCache;

/**
 * Create, add-to and remove playlist dialogs, checked through the playlist member rows and toasts
 * they leave.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDialogsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SherlockFragmentActivity activity = Robolectric.setupActivity(SherlockFragmentActivity.class);

    private AlertDialog show(DialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        ShadowLooper.idleMainLooper();
        // Null when the fragment shows no dialog; the remove test relies on that.
        return (AlertDialog) fragment.getDialog();
    }

    /** "title@playlist" of every member, in play order. */
    private List<String> members() {
        // Sorted by playlist, then play order, so the expected lists keep a fixed order.
        Cursor c = context.getContentResolver().query(
                VideoCacheContentProvider.getContentUri(context, PlaylistMemberContract.CONTENT_PATH),
                new String[] { "video_cache_title", "playlist_name" }, null, null, "playlist_id, play_order");
        List<String> members = new ArrayList<String>();
        while (c.moveToNext()) {
            members.add(c.getString(0) + "@" + c.getString(1));
        }
        c.close();
        return members;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button handlers post their work; idling lets dismissal, inserts and toasts finish before
        // the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anEmptyPlaylistNameKeepsTheDialogOpenWithItsError() {
        AlertDialog dialog = show(CreatePlaylistDialogFragment.newInstance());
        EditText name = (EditText) dialog.findViewById(R.id.edit_playlist_name);
        // An empty name must not dismiss: the dialog stays up with the error on the field, and
        // nothing is created.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        assertEquals("Enter a playlist name", name.getError().toString());

        name.setText("Road mix");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(!dialog.isShowing());
        assertEquals("Playlist created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videosGoIntoANewPlaylistFromBothWaysIn() {
        // A and B go in as cache ids, in this order, which becomes their play order in "First".
        long[] videos = VideoCache.getCacheIds(context, Screens.video("A"), Screens.video("B"));
        AlertDialog dialog = show(CreatePlaylistDialogFragment.newInstanceForVideos(videos));
        ((EditText) dialog.findViewById(R.id.edit_playlist_name)).setText("First");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("A@First", "B@First"), members());

        // The "New playlist" button of the add dialog hands its videos on to the create dialog.
        press(show(AddToPlaylistDialogFragment.newAddInstance(new long[] { videos[1] })),
                DialogInterface.BUTTON_POSITIVE);
        // The create dialog is looked up by its "createPlaylist" tag, so that tag must match what
        // the add dialog uses.
        CreatePlaylistDialogFragment create = (CreatePlaylistDialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag("createPlaylist");
        AlertDialog createDialog = (AlertDialog) create.getDialog();
        ((EditText) createDialog.findViewById(R.id.edit_playlist_name)).setText("Second");
        press(createDialog, DialogInterface.BUTTON_POSITIVE);
        // B stays in First; adding it to a new playlist does not move it.
        assertEquals(List.of("A@First", "B@First", "B@Second"), members());
        assertEquals("Added to Second", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeDialogsWithNoIdsShowNothing() {
        // An empty id array shows no dialog, only a toast asking for a selection.
        assertNull(show(RemovePlaylistsDialogFragment.newInstance(new long[0])));
        assertEquals("Select a playlist first", ShadowToast.getTextOfLatestToast());
        // Null ids also show no dialog; no toast is checked here.
        assertNull(show(PlaylistRemoveDialog.newInstance(null)));
    }
}
