/*
 * Asks the user to confirm removing playlist member rows, then removes them. newInstance stores
 * the member ids in the fragment arguments. onCreateDialog reads them back, queries the playlist
 * member content provider for their video titles, and lists the titles under the confirmation
 * message. The Remove button's listener reads the same ids from the arguments again and hands them
 * to PlaylistDialogs.removeVideosFromPlaylists, then shows a success or error toast.
 */
package playmusic.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;

import info.irotocolor.listp.R;

import java.util.ArrayList;
import java.util.List;

import playmusic.android.provider.PlaylistMemberContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.util2.PlaylistDialogs;

public class PlaylistRemoveDialog extends SherlockDialogFragment {

	private static final String TAG = PlaylistRemoveDialog.class.getSimpleName();
	
	public static final String ARG_PLAYLIST_MEMBER_IDS = "playlistsMemberIds";
	
	/**
	 * Attached only to the Remove button. Any exception from the removal is caught here, so a
	 * failed removal ends in the error toast instead of escaping the click handler.
	 */
	private DialogInterface.OnClickListener removeListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			Bundle args = getArguments();
			long[] memberIds = args.getLongArray(ARG_PLAYLIST_MEMBER_IDS);
			try {
				PlaylistDialogs.removeVideosFromPlaylists(getActivity(), memberIds);
				Toast.makeText(getActivity(), R.string.videos_removed_from_playlist, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.error_remove_videos_from_playlist, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * The ids go into the argument bundle rather than a field, so they survive the fragment being
	 * recreated. Passing null or an empty array makes onCreateDialog show nothing.
	 */
	public static PlaylistRemoveDialog newInstance(long[] memberIds) {
		
		PlaylistRemoveDialog f = new PlaylistRemoveDialog();
		Bundle args = new Bundle();
		args.putLongArray(ARG_PLAYLIST_MEMBER_IDS, memberIds);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog dialog = null;
		
		Bundle args = getArguments();

		long[] memberIds = args.getLongArray(ARG_PLAYLIST_MEMBER_IDS);
		// With no ids there is nothing to confirm, so a null dialog is returned instead of
		// building one, and the fragment stops showing a dialog.
		if (memberIds == null || memberIds.length == 0) {
			setShowsDialog(false);
			return dialog;
		}
		
        // Builds one "?" placeholder and one string argument per id. For ids {4, 9} the selection
        // becomes "_id IN (?,?)" with args {"4","9"}, so no id is spliced into the SQL text.
        String[] qs = new String[memberIds.length];
        String[] ids = new String[memberIds.length];
        for (int i = 0; i < memberIds.length; i++) {
        	qs[i] = "?";
        	ids[i] = String.valueOf(memberIds[i]);
        }
        
		Uri uri = VideoCacheContentProvider.getContentUri(getActivity(), PlaylistMemberContract.CONTENT_PATH);
		String projection [] = {"video_cache_title"};
		String selection = BaseColumns._ID + " IN (" + TextUtils.join(",", qs) + ")";

		ContentResolver resolver = getActivity().getContentResolver();
		// Rows come back sorted by _ID, not in the order the ids were passed. An id with no
		// matching row simply adds no title.
		Cursor cursor = resolver.query(uri, projection, selection, ids, BaseColumns._ID);
		List<String> titles = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				titles.add(cursor.getString(cursor.getColumnIndex("video_cache_title")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// The message is the confirmation text, a blank line, then one title per line, e.g. the
		// prompt followed by "\n\nSong A\nSong B".
		String message = getString(R.string.remove_playlists_member_confirmation_message) 
				+ "\n\n" 
				+ TextUtils.join("\n", titles);
        
        // Cancel has a null listener, so it only dismisses; only Remove runs removeListener.
        dialog = new AlertDialog.Builder(getActivity())
		        .setTitle(R.string.remove_confirmation)
		        .setMessage(message)
		        .setPositiveButton(R.string.remove, removeListener)
		        .setNegativeButton(R.string.cancel, null)
		        .setCancelable(true)
		        .create();
		return dialog;
	}

}
