package playmusic.android.activity;

import android.view.View;

/**
 * Tab click listener of the settings screen. The tab view's tag holds the tab's action, which
 * opens that tab in the tab screen.
 */
class SettingsActivity$1 implements View.OnClickListener 
{
	final SettingsActivity activity;
	
	SettingsActivity$1(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		MainTabActivity.start(activity, (String) v.getTag());
	}
}
