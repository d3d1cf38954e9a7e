package playmusic.android.fragment.dialog;

/**
 * Implemented by the activity that shows PlaylistChooserDialogFragment.
 */
public interface VideoAdHost {

	/**
	 * The position in the play queue that was chosen.
	 */
	void onPlaylistSelected(int position);
}
