package playmusic.android.activity;

import android.view.View;

/**
 * Tab click listener of the settings screen. The tab view's tag holds the tab's action, which
 * opens that tab in the tab screen.
 */
class SettingsTabClickListener implements View.OnClickListener 
{
	final SettingsActivity activity;
	
	SettingsTabClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The tag must be a String action; a view without a tag passes null.
		MainTabActivity.start(activity, (String) v.getTag());
	}
}
