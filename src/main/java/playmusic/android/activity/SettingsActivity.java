/*
 * A settings screen built on the shared tab base class, opened either plainly or with the
 * nicovideo settings action, which defaults to the tab whose action is settingsAction. onCreate
 * tags each tab view with its action and routes clicks to one listener, and onDestroy undoes both.
 * The menu search item starts MainTabActivity with the search action, and home behaves like back.
 */
package playmusic.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabWidget;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import info.irotocolor.listp.R;

import playmusic.android.IntentActions;

public class SettingsActivity extends BaseMainTabActivity 
{
	private static final String tag = SettingsActivity.class.getSimpleName();	
	
	private TabWidget tabStrip;
	
	public static void startSettings(Activity activity)
	{
		Intent intent = new Intent(activity, SettingsActivity.class);
		activity.startActivity(intent);
	}
	
	public static void startNicovideoSettings(Activity activity)
	{
		Intent intent = new Intent(activity, SettingsActivity.class);
		intent.setAction(IntentActions.nicovideoSettingsAction);
		activity.startActivity(intent);
	}
	
	@Override 
	protected int getDefaultTabIndex()
	{
		// The default tab is the position of settingsAction within tabActions, so reordering that
		// list moves the default.
		return tabActions.indexOf(IntentActions.settingsAction);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main_tab;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		tabStrip = (TabWidget)findViewById(android.R.id.tabs);
		
		// The tab view at index j gets tabActions.get(j) as its tag, so tabActions needs an entry
		// for every tab. tabClickListener, though declared below, is set at construction and is
		// non-null here.
		final int count = tabStrip.getChildCount();
		
		for(int j = 0; j < count; j++)
		{
			View childTab = tabStrip.getChildTabViewAt(j);
			
			childTab.setOnClickListener(tabClickListener);
			
			childTab.setTag(tabActions.get(j));
		}
		

	}
	
	private View.OnClickListener tabClickListener
		= new SettingsTabClickListener(this);
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getSupportMenuInflater().inflate(R.menu.activity_dashboard_tab, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = false;
		
		switch(item.getItemId())
		{
		case R.id.menu_search:
			MainTabActivity.start(this, IntentActions.searchAction);
			
			result = true;
			
			break;
			
		case android.R.id.home:

			onBackPressed();

			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// tabStrip is only assigned in onCreate. Clearing listeners and tags drops the tab views'
		// references to the listener that holds this activity.
		final int count = tabStrip.getChildCount();
		
		for(int i = 0; i < count; i++)
		{
			View childTab = tabStrip.getChildTabViewAt(i);
			
			childTab.setOnClickListener(null);
			childTab.setOnTouchListener(null);
			childTab.setTag(null);
		}
	}

	
}
