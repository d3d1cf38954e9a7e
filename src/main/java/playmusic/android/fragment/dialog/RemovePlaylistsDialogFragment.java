/*
 * Confirms the deletion of playlists. It reads the names for the ids in its arguments, shows them
 * under a confirmation message, deletes them through PlaylistDialogs on the remove button and
 * toasts the result. With a null or empty ids array it shows a hint toast and no dialog.
 */
package playmusic.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;

import info.irotocolor.listp.R;

import java.util.ArrayList;
import java.util.List;

import playmusic.android.provider.PlaylistContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.util2.PlaylistDialogs;

public class RemovePlaylistsDialogFragment extends SherlockDialogFragment {

    public static final String ARG_PLAYLIST_IDS = "playlistIds";

    private static final String TAG = RemovePlaylistsDialogFragment.class.getSimpleName();

    public static RemovePlaylistsDialogFragment newInstance(long[] playlistIds) {
        final RemovePlaylistsDialogFragment f = new RemovePlaylistsDialogFragment();
        final Bundle args = new Bundle();
        args.putLongArray(ARG_PLAYLIST_IDS, playlistIds);
        f.setArguments(args);
        return f;
    }

    private DialogInterface.OnClickListener removeListener =
            new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The ids are read again from the same bundle at click time; any exception from the
            // delete shows the error toast instead.
            final long[] playlistIds = getArguments().getLongArray(ARG_PLAYLIST_IDS);
            try {
                PlaylistDialogs.deletePlaylists(getActivity(), playlistIds);
                Toast.makeText(getActivity(), R.string.playlists_removed,
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.error_remove_playlists,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long[] playlistIds = getArguments().getLongArray(ARG_PLAYLIST_IDS);

        // Returning null instead of a dialog makes DialogFragment show nothing (once it no longer
        // shows a dialog); the toast tells the user to select a playlist first.
        if (playlistIds == null || playlistIds.length == 0) {
            Toast.makeText(getActivity(), R.string.select_playlist, Toast.LENGTH_SHORT).show();
            setShowsDialog(false);
            return null;
        }

        final Uri uri = VideoCacheContentProvider.getContentUri(
                getActivity(), PlaylistContract.CONTENT_PATH);
        // One "?" per id; for example, three ids give "_id IN (?,?,?)" with their decimal strings
        // as selectionArgs.
        final String[] placeholders = new String[playlistIds.length];
        final String[] selectionArgs = new String[playlistIds.length];
        for (int i = 0; i < playlistIds.length; i++) {
            placeholders[i] = "?";
            selectionArgs[i] = String.valueOf(playlistIds[i]);
        }
        final String selection = "_id" +
                " IN (" + TextUtils.join(",", placeholders) + ")";
        // A null projection returns every column, though only name is read.
        final Cursor cursor = getActivity().getContentResolver().query(uri, null,
                selection, selectionArgs, "_id");
        final List<String> playlistNames = new ArrayList<String>();
        try {
            // A freshly returned cursor starts before the first row, so moveToNext alone visits
            // every row.
            while (cursor.moveToNext()) {
                playlistNames.add(cursor.getString(
                        cursor.getColumnIndex("name")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The confirmation text, a blank line, then one name per line in _id order; for names A
        // and B the message ends "\n\nA\nB". Ids with no matching row add no line.
        final String message = getString(R.string.remove_playlist_confirmation_message)
                + "\n\n" + TextUtils.join("\n", playlistNames);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.remove_confirmation)
                .setMessage(message)
                .setPositiveButton(R.string.remove, removeListener)
                .setNegativeButton(R.string.cancel, null)
                .create();
        return dialog;
    }
}
