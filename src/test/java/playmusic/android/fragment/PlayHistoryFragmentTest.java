package playmusic.android.fragment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import info.irotocolor.listp.R;
import playmusic.android.entity.Video;
import playmusic.android.util2.VideoHistory;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    static Video video(String globalId, String title) {
        Video video = new Video();
        video.globalId = globalId;
        video.title = title;
        video.channelTitle = "Author of " + title;
        return video;
    }

    /** Long-presses the row, as a user opens its context menu, and picks the item. */
    static void contextMenu(ListView list, int position, String item) {
        list.showContextMenuForChild(list.getChildAt(position));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (item.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                menu.getListView().performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static String title(ListView list, int position) {
        return ((Cursor) list.getItemAtPosition(position)).getString(
                ((Cursor) list.getItemAtPosition(position)).getColumnIndex("video_title"));
    }

    @Test
    public void historyIsListedNewestFirstAndARowIsRemoved() throws Exception {
        VideoHistory.recordPlay(context, video("abc123", "First song"));
        VideoHistory.recordPlay(context, video("nicovideo:sm9", "Second song"));
        PlayHistoryFragment fragment = new PlayHistoryFragment();
        Bundle args = new Bundle();
        args.putBoolean("setTitle", true);
        fragment.setArguments(args);
        Screens.host(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        Screens.waitFor(() -> list.getCount() == 2);
        assertEquals("Second song", title(list, 0));
        assertEquals("First song", title(list, 1));
        assertEquals("History", fragment.getSherlockActivity().getSupportActionBar().getTitle());

        contextMenu(list, 0, "Remove");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        ListView titles = (ListView) confirm.findViewById(R.id.listview);
        assertEquals("Second song", titles.getItemAtPosition(0));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> list.getCount() == 1);
        assertEquals("First song", title(list, 0));
    }
}
