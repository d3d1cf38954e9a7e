package playmusic.android.activity;

/**
 * Tab click listener of the dashboard, as in its base: opens the playing screen.
 */
class DashboardTabClickListener extends PlayingTabClickListener 
{
	/**
	 * Takes only a DashboardTabActivity and keeps the base's click behavior unchanged.
	 */
	DashboardTabClickListener(DashboardTabActivity activity)
	{
		super(activity);
	}
}
