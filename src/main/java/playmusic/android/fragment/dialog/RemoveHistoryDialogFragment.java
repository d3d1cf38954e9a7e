/*
 * Confirms the removal of play history entries. On creation it looks up the video titles for the
 * ids in its arguments and lists them in the dialog. On the remove button it deletes those entries
 * through VideoHistory and toasts the outcome. The ids array is read from the same arguments
 * twice: once to build the title list and once at delete time.
 */
package playmusic.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;

import info.irotocolor.listp.R;

import playmusic.android.provider.HistoryContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.util2.VideoHistory;

public class RemoveHistoryDialogFragment extends SherlockDialogFragment {

    public static final String ARG_PLAY_HISTORY_IDS = "playHistoryIds";

    private static final String TAG = RemoveHistoryDialogFragment.class.getSimpleName();

    public static RemoveHistoryDialogFragment newInstance(long[] playHistoryIds) {
        RemoveHistoryDialogFragment f = new RemoveHistoryDialogFragment();
        Bundle args = new Bundle();
        args.putLongArray(ARG_PLAY_HISTORY_IDS, playHistoryIds);
        f.setArguments(args);
        return f;
    }

    private DialogInterface.OnClickListener removeListener =
            new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            final long[] playHistoryIds = getArguments().getLongArray(ARG_PLAY_HISTORY_IDS);
            try {
                // Any exception from the delete shows the error toast instead; the dialog closes
                // either way.
                VideoHistory.deleteHistories(getActivity(), playHistoryIds);
                Toast.makeText(getActivity(), R.string.videos_removed_from_history,
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.error_remove_videos_from_history,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long[] playHistoryIds = getArguments().getLongArray(ARG_PLAY_HISTORY_IDS);

        final Uri uri = VideoCacheContentProvider.getContentUri(
                getActivity(), HistoryContract.CONTENT_PATH);
        final String[] projection = {
                "video_title"
        };
        // Requires a non-null ids array, since its length is read directly. Each id gets one "?";
        // for example, ids {4, 9} give "_id IN (?,?)" with args {"4","9"}, so values are bound
        // rather than spliced into the SQL.
        final String[] placeholders = new String[playHistoryIds.length];
        final String[] selectionArgs = new String[playHistoryIds.length];
        for (int i = 0; i < playHistoryIds.length; i++) {
            placeholders[i] = "?";
            selectionArgs[i] = String.valueOf(playHistoryIds[i]);
        }
        final String selection = "_id" +
                " IN (" + TextUtils.join(",", placeholders) + ")";
        final Cursor cursor = getActivity().getContentResolver().query(uri, projection,
                selection, selectionArgs, "_id");
        final ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        try {
            // Places the cursor before the first row so that the while loop visits every row,
            // starting with the first.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                adapter.add(cursor.getString(
                        cursor.getColumnIndex("video_title")));
            }
        } finally {
            // The titles are copied into the adapter as strings, so the cursor can be closed
            // before the dialog is shown.
            if (cursor != null) {
                cursor.close();
            }
        }
        final View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_play_history_remove, null);
        // Titles appear in _id order, not in the order the ids were passed; ids with no matching
        // row add nothing.
        final ListView videosListView = (ListView) view.findViewById(R.id.listview);
        videosListView.setAdapter(adapter);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.remove_confirmation)
                .setView(view)
                .setPositiveButton(R.string.remove, removeListener)
                .setNegativeButton(R.string.cancel, null);

        return builder.create();
    }
}
