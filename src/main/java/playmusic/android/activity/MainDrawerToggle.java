package playmusic.android.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBarDrawerToggle;

/**
 * Drawer toggle of the drawer screen: the app's title while the drawer is open, the chosen
 * section's title once it closes.
 */
class MainDrawerToggle extends ActionBarDrawerToggle 
{
	final MainActivity activity;
	
	MainDrawerToggle(MainActivity activity, Activity host, ActionBar actionBar,
			DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes)
	{
		super(host, drawerLayout, drawerImageRes,
				openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activity = activity;
	}
	
	@Override
	public void onDrawerClosed(View view) 
	{
		super.onDrawerClosed(view);
		// currentTitle is read at close time, so a section chosen while the drawer was open shows
		// once it shuts.
		activity.getSupportActionBar().setTitle(activity.currentTitle);
		// Rebuilds the options menu so it can follow the drawer state.
		activity.supportInvalidateOptionsMenu();
	}
	
	@Override
	public void onDrawerOpened(View view) 
	{
		super.onDrawerOpened(view);
		// MainActivity.setTitle does not pass on to Activity.setTitle, so getTitle stays the
		// app's title.
		activity.getSupportActionBar().setTitle(activity.getTitle());
		activity.supportInvalidateOptionsMenu();
	}
}
