/*
 * Asks for a name and creates a playlist through PlaylistDialogs. Depending on the action in its
 * arguments, it may also add videos to the new playlist and, for a move, remove their old
 * memberships. The action and id arrays come from one of three factory methods, or from a bundle
 * passed through unchanged by AddToPlaylistDialogFragment. The EditText found in onCreateDialog is
 * shared with the positive listener, which reads it when the button is pressed. The built dialog
 * is handed to EmptyNameGuard together with that field and listener.
 */
package playmusic.android.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;

import info.irotocolor.listp.R;

import playmusic.android.util2.PlaylistDialogs;

public class CreatePlaylistDialogFragment extends SherlockDialogFragment {

    public static final String ARG_ACTION = "action";
    /**
     * ACTION_CREATE (0) only makes the playlist. Codes 1 to 3 equal AddToPlaylistDialogFragment's
     * codes, so its arguments can be reused as they are.
     */
    public static final int ACTION_CREATE = 0;
    public static final int ACTION_ADD = 1;
    public static final int ACTION_MOVE = 2;
    public static final int ACTION_COPY = 3;
    public static final String ARG_VIDEO_CACHE_IDS = "videoCacheIds";
    public static final String ARG_PLAYLISTS_MEMBER_IDS = "playlistsMemberIds";

    private static final String TAG = CreatePlaylistDialogFragment.class.getSimpleName();

    /**
     * Create-only, so no video ids are stored and the listener never reads any.
     */
    public static CreatePlaylistDialogFragment newInstance() {
        final CreatePlaylistDialogFragment f = new CreatePlaylistDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_ACTION, ACTION_CREATE);
        f.setArguments(args);
        return f;
    }

    /**
     * The bundle is used as given; it is expected to hold ARG_ACTION and the id arrays, as
     * AddToPlaylistDialogFragment supplies them.
     */
    public static CreatePlaylistDialogFragment newInstanceFromArguments(Bundle args) {
        final CreatePlaylistDialogFragment f = new CreatePlaylistDialogFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Adds to the new playlist without removing anything, so no member ids are stored.
     */
    public static CreatePlaylistDialogFragment newInstanceForVideos(long[] videoCacheIds) {
        final CreatePlaylistDialogFragment f = new CreatePlaylistDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_ACTION, ACTION_ADD);
        args.putLongArray(ARG_VIDEO_CACHE_IDS, videoCacheIds);
        f.setArguments(args);
        return f;
    }

    /**
     * Assigned in onCreateDialog and read by positiveListener, so the listener depends on the
     * dialog having been created first.
     */
    EditText nameEditText;

    private DialogInterface.OnClickListener positiveListener =
            new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            final String name = nameEditText.getText().toString();
            // The dialog stays open on an empty name (EmptyNameGuard), so the error is seen.
            if (TextUtils.isEmpty(name)) {
                nameEditText.setError(getString(R.string.enter_playlist_name));
                return;
            }

            // If the bundle has no ARG_ACTION, getInt returns 0, which is ACTION_CREATE, so only a
            // playlist is made.
            final int action = getArguments().getInt(ARG_ACTION);
            final long[] videoCacheIds = getArguments().getLongArray(ARG_VIDEO_CACHE_IDS);
            final long[] playlistsMemberIds = getArguments().getLongArray(ARG_PLAYLISTS_MEMBER_IDS);
            try {
                // The playlist is created before anything else, and its returned id is the target
                // of the add; if creation throws, no videos are touched.
                final long playlistId = PlaylistDialogs.createPlaylist(getActivity(), name);
                if (action == ACTION_CREATE) {
                    Toast.makeText(getActivity(), R.string.playlist_created,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // For a move, removal follows the add. A failure in either step goes to the
                    // catch after the new playlist already exists.
                    PlaylistDialogs.addVideosToPlaylist(getActivity(), playlistId, videoCacheIds);
                    String message = null;
                    if (action == ACTION_MOVE) {
                        PlaylistDialogs.removeVideosFromPlaylists(getActivity(), playlistsMemberIds);
                    }
                    switch(action) {
                        case ACTION_ADD:
                            // The typed name fills the string's placeholder, for example naming
                            // the playlist just created in the toast.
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
                }
            } catch (Exception e) {
                // The error text follows the requested action, so a failure after creation is
                // reported as an add, move or copy error, even though the playlist was made.
                String message = null;
                switch(action) {
                    case ACTION_CREATE:
                        message = getString(R.string.error_create_playlist);
                        break;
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
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Activity activity = getActivity();

        final View textEntryView = activity.getLayoutInflater().
            inflate(R.layout.dialog_playlist_create, null);

        nameEditText = (EditText) textEntryView.findViewById(R.id.edit_playlist_name);

        // positiveListener is given both to the button and to EmptyNameGuard.guard, and the dialog
        // that guard returns is what this fragment shows.
        return EmptyNameGuard.guard(new AlertDialog.Builder(activity).setTitle(R.string.new_playlist)
            .setPositiveButton(R.string.create, positiveListener)
            .setNegativeButton(R.string.cancel, null).setView(textEntryView).setCancelable(true)
            .create(), nameEditText, positiveListener);
    }
}
