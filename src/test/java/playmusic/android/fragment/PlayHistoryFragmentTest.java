package playmusic.android.fragment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import info.irotocolor.listp.R;
import playmusic.android.util2.VideoHistory;

/**
 * Each test starts from fresh screens; history rows are read back through the list's cursor.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Closes every screen the test opened, so none lives on into the next test.
        Lists.closeAll();
    }

    @Test
    public void historyIsListedNewestFirstAndARowIsRemoved() throws Exception {
        VideoHistory.recordPlay(context, Screens.video("First song"));
        // Recorded last, so it must be row 0: the list is newest first.
        VideoHistory.recordPlay(context, Screens.video("Second song"));
        PlayHistoryFragment fragment = Screens.section("playmusic.action.PLAY_HISTORY");
        ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        // The list fills from a background loader, so the main looper runs until both rows are in.
        Screens.waitFor(() -> list.getCount() == 2);
        assertEquals("Second song", Screens.column(list, 0, "video_title"));
        assertEquals("First song", Screens.column(list, 1, "video_title"));

        Screens.contextMenu(list, 0, "Remove");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog lists the titles it will remove; only the pressed row's title is
        // expected.
        ListView titles = (ListView) confirm.findViewById(R.id.listview);
        assertEquals("Second song", titles.getItemAtPosition(0));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal shows only once the list reloads, so this waits for the count to drop.
        Screens.waitFor(() -> list.getCount() == 1);
        assertEquals("First song", Screens.column(list, 0, "video_title"));
    }
}
