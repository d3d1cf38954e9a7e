/*
 * Routes clicks on the settings screen's buttons by view id: three of them open dialogs on the
 * settings fragment's manager under tag "setting", and the Niconico button opens its own settings
 * screen.
 */
package playmusic.android.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import info.irotocolor.listp.R;

import playmusic.android.fragment.dialog.CacheCapacityDialogFragment;
import playmusic.android.fragment.dialog.DeleteCacheDialog;
import playmusic.android.fragment.dialog.VideoQualityDialog;
import playmusic.android.fragment.nicovideo.NicovideoSettingsFragment;

class SettingsClickListener implements View.OnClickListener {
	final SettingsFragment settings;

	SettingsClickListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft;
		final int id = v.getId();
		if (id == R.id.button_cache_capacity)
			new CacheCapacityDialogFragment().show(this.settings.getFragmentManager(), "setting");
		else if (id == R.id.button_delete_cache)
			new DeleteCacheDialog().show(this.settings.getFragmentManager(), "setting");
		else if (id == R.id.button_video_quality)
			new VideoQualityDialog().show(this.settings.getFragmentManager(), "setting");
		else if (id == R.id.button_nicovideo_settings) {
			NicovideoSettingsFragment fragment = new NicovideoSettingsFragment();
			// Added to the back stack so Back returns to the settings screen; a fragment's getId()
			// is the container it sits in, so the new fragment takes this screen's place.
			ft = this.settings.getFragmentManager().beginTransaction();
			ft.addToBackStack(null);
			// In place of this screen: R.id.fragment in a tab, frame_content on the drawer screen.
			ft.replace(this.settings.getId(), fragment).commit();
		}
	}

}
