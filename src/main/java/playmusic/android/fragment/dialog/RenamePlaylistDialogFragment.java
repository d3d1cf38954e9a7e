/*
 * Renames one playlist. It loads the current name by id, prefills the text field with it, and on
 * the rename button passes a non-empty entry to PlaylistDialogs.renamePlaylist, then toasts the
 * result. The EditText set in onCreateDialog is shared with the rename listener. The built dialog
 * is handed to EmptyNameGuard together with that field and listener.
 */
package playmusic.android.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;

import info.irotocolor.listp.R;

import playmusic.android.provider.PlaylistContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.util2.PlaylistDialogs;

public class RenamePlaylistDialogFragment extends SherlockDialogFragment {

    /**
     * Private, so only newInstance sets it; onCreateDialog and the listener both read it from the
     * arguments.
     */
    private static final String ARG_PLAYLIST_ID = "playlistId";

    private static final String TAG = RenamePlaylistDialogFragment.class.getSimpleName();

    public static RenamePlaylistDialogFragment newInstance(long playlistId) {
        final RenamePlaylistDialogFragment f = new RenamePlaylistDialogFragment();
        final Bundle args = new Bundle();
        args.putLong(ARG_PLAYLIST_ID, playlistId);
        f.setArguments(args);
        return f;
    }

    private DialogInterface.OnClickListener renameListener =
            new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            final long playlistId = getArguments().getLong(ARG_PLAYLIST_ID);
            final String title = titleEditText.getText().toString();

            // For an empty title the error is set and the dialog stays open (EmptyNameGuard).
            if (TextUtils.isEmpty(title)) {
                titleEditText.setError(getString(R.string.enter_title));
            } else {
                try {
                    // Only the empty string is rejected; TextUtils.isEmpty treats "   " as
                    // non-empty, so text made only of spaces is sent as typed.
                    PlaylistDialogs.renamePlaylist(getActivity(), playlistId, title);
                    Toast.makeText(getActivity(), R.string.playlist_renamed,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.error_rename_playlist,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Assigned in onCreateDialog before the listener can run, and read by renameListener when the
     * button is pressed.
     */
    EditText titleEditText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long playlistId = getArguments().getLong(ARG_PLAYLIST_ID);

        // The id is both appended to the URI path and bound into the "_id = ?" selection.
        final Uri uri = ContentUris.withAppendedId(
                VideoCacheContentProvider.getContentUri(
                getActivity(), PlaylistContract.CONTENT_PATH), playlistId);
        final String[] selectionArgs = { String.valueOf(playlistId) };
        final Cursor cursor = getActivity().getContentResolver().query(uri, null,
                "_id = ?", selectionArgs, null);
        final String title;
        try {
            // The id is expected to match a playlist, because the name is read straight from the
            // first row.
            cursor.moveToFirst();
            title = cursor.getString(cursor.getColumnIndex("name"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        final Activity activity = getActivity();

        final View textEntryView = activity.getLayoutInflater()
                .inflate(R.layout.dialog_playlist_rename, null);

        titleEditText = (EditText) textEntryView.findViewById(R.id.edit_title);
        // Prefilled so the user edits the current name rather than typing it again.
        titleEditText.setText(title);

        // The dialog title reuses the enter_title string, the same text that renameListener shows
        // as the field error.
        final AlertDialog dialog = EmptyNameGuard.guard(new AlertDialog.Builder(activity)
                .setTitle(R.string.enter_title)
                .setView(textEntryView)
                .setPositiveButton(R.string.rename, renameListener)
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(true)
                .create(), titleEditText, renameListener);
        return dialog;
    }
}
