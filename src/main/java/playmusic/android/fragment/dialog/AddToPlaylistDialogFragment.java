/*
 * Shows the stored playlists as a tappable list and, when one is picked, adds the videos named in
 * the fragment's arguments to it, then toasts the outcome. For a move it also removes the old
 * playlist memberships. The arguments bundle carries the action code, the video cache ids and, for
 * moves, the playlist member ids. The "new playlist" button hands that same bundle to
 * CreatePlaylistDialogFragment instead. The playlist cursor is queried in onCreateDialog, backs
 * both the list and the click handler, and is closed in onDestroy.
 */
package playmusic.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;

import info.irotocolor.listp.R;

import playmusic.android.provider.PlaylistContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.util2.PlaylistDialogs;

public class AddToPlaylistDialogFragment extends SherlockDialogFragment {

    public static final String ARG_ACTION = "action";
    /**
     * The codes 1, 2 and 3 match CreatePlaylistDialogFragment's ACTION_ADD, ACTION_MOVE and
     * ACTION_COPY, so this fragment's argument bundle means the same thing when passed to it
     * directly.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_MOVE = 2;
    public static final int ACTION_COPY = 3;
    public static final String ARG_VIDEO_CACHE_IDS = "videoCacheIds";
    /**
     * Ids of existing playlist memberships; they are read only for a move, where they are removed
     * after the videos have been added to the chosen playlist.
     */
    public static final String ARG_PLAYLISTS_MEMBER_IDS = "playlistsMemberIds";

    private static final String TAG =
            AddToPlaylistDialogFragment.class.getSimpleName();

    /**
     * playlistsMemberIds may be null for add and copy, because only the move branch passes them on
     * for removal.
     */
    public static AddToPlaylistDialogFragment newInstance(int action, long[] videoCacheIds,
            long[] playlistsMemberIds) {
        final Bundle args = new Bundle();
        args.putInt(ARG_ACTION, action);
        args.putLongArray(ARG_VIDEO_CACHE_IDS, videoCacheIds);
        args.putLongArray(ARG_PLAYLISTS_MEMBER_IDS, playlistsMemberIds);

        final AddToPlaylistDialogFragment f = new AddToPlaylistDialogFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * An add never removes anything, so no member ids are stored.
     */
    public static AddToPlaylistDialogFragment newAddInstance(long[] videoCacheIds) {
        return newInstance(ACTION_ADD, videoCacheIds, null);
    }

    /**
     * Rows are ordered by _id, and setCursor builds the list from this cursor, so the list index
     * passed to selectListener is also a row position here.
     */
    Cursor playlistCursor;

    /**
     * Left null here, so the cancel button only dismisses the dialog.
     */
    private Dialog.OnClickListener negativeListener;

    /**
     * The "new playlist" button asks for a name and puts the videos into the new playlist.
     */
    private Dialog.OnClickListener positiveListener = new Dialog.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Passing the same bundle means the new-playlist dialog performs the same action on
            // the same ids once it has created the playlist.
            CreatePlaylistDialogFragment.newInstanceFromArguments(getArguments())
                    .show(getFragmentManager(), "createPlaylist");
        }
    };

    private Dialog.OnClickListener selectListener =
        new Dialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index; if the cursor cannot move there, the tap does
                // nothing.
                if (playlistCursor.moveToPosition(which)) {
                    final int action = getArguments().getInt(ARG_ACTION);
                    final long[] videoCacheIds = getArguments().getLongArray(ARG_VIDEO_CACHE_IDS);
                    final long[] playlistsMemberIds = getArguments().getLongArray(ARG_PLAYLISTS_MEMBER_IDS);
                    final long playlistId = playlistCursor.getLong(
                            playlistCursor.getColumnIndex("_id"));
                    final String name = playlistCursor.getString(
                            playlistCursor.getColumnIndex("name"));
                    try {
                        // The add runs first for every action, so if it throws, the move's removal
                        // below is skipped and the old memberships stay intact.
                        PlaylistDialogs.addVideosToPlaylist(getActivity(), playlistId, videoCacheIds);
                        String message = null;
                        if (action == ACTION_MOVE) {
                            PlaylistDialogs.removeVideosFromPlaylists(getActivity(), playlistsMemberIds);
                        }
                        switch(action) {
                            case ACTION_ADD:
                                // The playlist name fills the string resource's placeholder, so
                                // the toast names the target playlist.
                                message = getString(R.string.videos_added_to_playlist, name);
                                break;
                            case ACTION_MOVE:
                                message = getString(R.string.videos_moved_to_playlist, name);
                                break;
                            case ACTION_COPY:
                                message = getString(R.string.videos_copied_to_playlist, name);
                                break;
                        }
                        Toast.makeText(getActivity(), message,
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // Any exception from the add or the removal ends here; for a move that
                        // fails during removal, the videos have already been added to the new
                        // playlist.
                        String message = null;
                        switch(action) {
                            case ACTION_ADD:
                                message = getString(R.string.error_add_to_playlist);
                                break;
                            case ACTION_MOVE:
                                message = getString(R.string.error_move_to_playlist);
                                break;
                            case ACTION_COPY:
                                message = getString(R.string.error_copy_to_playlist);
                                break;
                        }
                        Toast.makeText(getActivity(), message,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Context context = getActivity();

        // The query uses no projection or selection, so every playlist and every column is
        // returned, which includes the _id and name columns read by selectListener.
        playlistCursor = context.getContentResolver()
                .query(VideoCacheContentProvider.getContentUri(
                context, PlaylistContract.CONTENT_PATH),
                null, null, null, "_id");

        return new AlertDialog.Builder(context)
                .setTitle(R.string.title_select_playlist)
                .setNegativeButton(R.string.cancel, negativeListener)
                .setPositiveButton(R.string.new_playlist, positiveListener)
                .setCursor(playlistCursor, selectListener, "name")
                .setCancelable(true)
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The query can return null, so the cursor is closed only if one was obtained.
        if (playlistCursor != null) {
            playlistCursor.close();
        }
    }
}
