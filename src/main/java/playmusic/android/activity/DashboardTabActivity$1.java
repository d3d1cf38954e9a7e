package playmusic.android.activity;

/**
 * Tab click listener of the dashboard, as in its base: opens the playing screen.
 */
class DashboardTabActivity$1 extends MainTabActivity2$1 
{
	DashboardTabActivity$1(DashboardTabActivity activity)
	{
		super(activity);
	}
}
