package playmusic.android.activity;

import android.view.View;

/**
 * Tab click listener of the dashboard, as in its base: opens the playing screen.
 */
class DashboardTabActivity$1 implements View.OnClickListener 
{
	final DashboardTabActivity activity;
	
	DashboardTabActivity$1(DashboardTabActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		IntentUtils.showPlayingActivity(activity);
	}
}
