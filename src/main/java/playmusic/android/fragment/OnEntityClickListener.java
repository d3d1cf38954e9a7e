package playmusic.android.fragment;

import playmusic.android.entity.Track;

/**
 * Told by a child list when one of its entries is tapped.
 */
public interface OnEntityClickListener {
	/**
	 * Called with the track of the tapped entry.
	 */
	void onEntitySelected(Track track);
}
