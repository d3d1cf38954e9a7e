/*
 * Hosts a navigation drawer whose rows, taken from the drawer_titles array, each swap a fragment
 * into frame_content through selectItem. On first creation the intent action is looked up in the
 * drawer_actions array, and its index picks the starting row. Both arrays and the switch in
 * selectItem must therefore list screens in the same order. The drawer toggle is kept in step with
 * the action bar through onPostCreate, onConfigurationChanged and onOptionsItemSelected.
 */
package playmusic.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBarDrawerToggle;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import info.irotocolor.listp.R;

import playmusic.android.activity.ads.AdActivity;
import playmusic.android.fragment.PlayHistoryFragment;
import playmusic.android.fragment.PlaylistFragment;
import playmusic.android.fragment.RankingFragment;
import playmusic.android.fragment.SearchFragment;
import playmusic.android.fragment.SettingsFragment;

public class MainActivity extends AdActivity 
{
	
	private String[] drawerTitles;
	private String[] drawerActions;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	
	private ActionBarDrawerToggle drawerToggle;
	
	private CharSequence appTitle;
	/**
	 * Package-visible and replaced by setTitle on each selection, while appTitle keeps the title
	 * the activity started with.
	 */
	CharSequence currentTitle; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setSupportProgressBarIndeterminateVisibility(false);
		
		super.onCreate(savedInstanceState); 
		
		currentTitle = appTitle = getTitle();
		drawerTitles = getResources().getStringArray(R.array.drawer_titles);
		drawerActions = getResources().getStringArray(R.array.drawer_actions);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerList.setAdapter(new ArrayAdapter<String>(this, 
				R.layout.element_drawer_item,
				drawerTitles));
		// drawerItemClickListener is declared further down, but as a field initializer it is set
		// when the instance is built, so it is non-null here.
		drawerList.setOnItemClickListener(drawerItemClickListener);
		
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		
		drawerToggle = new MainDrawerToggle(
				this,
				this,  
				getSupportActionBar(), 
				drawerLayout, 
				R.drawable.ic_drawer,
				R.string.drawer_open,
				R.string.drawer_close
		);

		drawerLayout.setDrawerListener(drawerToggle);
		
		// Skipped on recreation, where the fragment manager restores the last fragment and no row
		// is selected again.
		if(savedInstanceState == null)
		{
			Intent intent = getIntent();
			
			int i = 0;
			for(i = 0; i < drawerActions.length; i++)
			{
			    // Calling equals on the array entry means a null intent action matches nothing.
			    // For example, with five actions and no match the loop ends with i at 5.
			    if(drawerActions[i].equals(intent.getAction()))
			    {
					break;
			    }
			}
			
			// fall back to the first item when the action is unknown
			if(i >= drawerActions.length)
			{
				i = 0;
			}
			
			selectItem(i);
		}
	} 

	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/* Called whenever we call 
	   supportInvalidateOptionsMenu() */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{ 
		drawerLayout.isDrawerOpen(drawerList);
		
	    return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	public void setTitle(CharSequence title)
	{
		currentTitle = title;
		
		getSupportActionBar().setTitle(title);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The toggle handles home taps that open or close the drawer before normal menu handling
		// sees them.
		if(drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}
		
		return super.onOptionsItemSelected(item); 
	}

	
	private AdapterView.OnItemClickListener drawerItemClickListener 
		= new DrawerItemClickListener(this);
	
	/**
	 * Positions 0 to 4 map to ranking, search, playlist, history and settings. Any other position
	 * leaves fragment null and changes nothing, not even the checked row or the title. A handled
	 * position must also be a valid index into drawerTitles.
	 */
	protected void selectItem(int position) 
	{
		Bundle args = new Bundle();
		
		SherlockFragment fragment = null;
		
		switch(position)
		{
		case 0:
			fragment = new RankingFragment();
			break;
		case 1:
			fragment = new SearchFragment();
			break;
		case 2:
			fragment = new PlaylistFragment();
			break;
		case 3:
			fragment = new PlayHistoryFragment();
			break;
		case 4:
			fragment = new SettingsFragment();
			break;
		}

		if (fragment != null) 
		{
			fragment.setArguments(args);
			
			FragmentManager frgManager = getSupportFragmentManager();
			frgManager.beginTransaction().replace(R.id.frame_content, fragment)
					.commit();

			drawerList.setItemChecked(position, true);

			setTitle(drawerTitles[position]);
			drawerLayout.closeDrawer(drawerList);
			
		}
	}

}
