/*
 * Lets the user rename one cached video's title. newInstance stores the cache row id in the
 * arguments. onCreateDialog loads the current title from the video cache content provider,
 * pre-fills the edit field with it, and wraps the AlertDialog with EmptyNameGuard. The Rename
 * listener reads the field and saves a non-empty title through VideoCache.updateTitle, reporting
 * success or failure by toast. titleEdit is shared between dialog creation and the listener, so
 * the listener depends on onCreateDialog having run first.
 */
package playmusic.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;

import info.irotocolor.listp.R;

import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.provider.VideoCacheContract;
import playmusic.android.util2.VideoCache;

public class RenameVideoCacheDialog extends SherlockDialogFragment {

	private static final String TAG = RenameVideoCacheDialog.class.getSimpleName();
	
	private static final String ARG_VIDEO_CACHE_ID = "videoCacheId";

	/**
	 * Assigned in onCreateDialog and read by renameListener and EmptyNameGuard. It is null until
	 * the dialog has been built.
	 */
	EditText titleEdit;

	/**
	 * Any exception from the title update is caught, so a failed save ends in the error toast
	 * rather than escaping the click.
	 */
	private DialogInterface.OnClickListener renameListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			Bundle args = getArguments();
			long id = args.getLong(ARG_VIDEO_CACHE_ID);
			String title = titleEdit.getText().toString();
			// An empty title sets an error on the field, and the dialog stays open (EmptyNameGuard).
			if (TextUtils.isEmpty(title)) {
				
				String error = getString(R.string.enter_title);
				titleEdit.setError(error);
			} else {
				
				try {
					VideoCache.updateTitle(getActivity(), id, title);
					Toast.makeText(getActivity(), R.string.video_cache_renamed, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(getActivity(), R.string.error_rename_video_cache, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	public static RenameVideoCacheDialog newInstance(long id) {
		
		RenameVideoCacheDialog f = new RenameVideoCacheDialog();
		Bundle args = new Bundle();
		args.putLong(ARG_VIDEO_CACHE_ID, id);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog dialog = null;
		
		Bundle args = getArguments();
		long id = args.getLong(ARG_VIDEO_CACHE_ID);
        // The id is both appended to the URI and repeated in the _ID selection, and only the first
        // returned row is read below.
        Uri uri = ContentUris.withAppendedId(VideoCacheContentProvider.getContentUri(getActivity(), VideoCacheContract.CONTENT_PATH), id);
        String selection = BaseColumns._ID + " = ?";
        String[] selectionArgs = {String.valueOf(id)};

		ContentResolver resolver = getActivity().getContentResolver();
		Cursor c = resolver.query(uri, null, selection, selectionArgs, null);
		String title;
		try {
			c.moveToFirst();
			// A null projection returns every provider column, and the title is looked up among
			// them by its column name.
			title = c.getString(c.getColumnIndex("title"));
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// Inflated with a null parent because AlertDialog.setView attaches it to the dialog
		// afterwards.
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_video_cache_rename, null);
		titleEdit = (EditText) view.findViewById(R.id.edit_title);
		titleEdit.setText(title);
		
        // EmptyNameGuard receives the built dialog, the edit field and the same renameListener, so
        // its empty check and the button's action share one rename path.
        dialog = EmptyNameGuard.guard(new AlertDialog.Builder(getActivity())
		        .setTitle(R.string.enter_title)
		        .setView(view)
		        .setPositiveButton(R.string.rename, renameListener)
		        .setNegativeButton(R.string.cancel, null)
		        .setCancelable(true)
		        .create(), titleEdit, renameListener);
		return dialog;
	}

}
