/*
 * A tab activity launched through start with an intent action chosen by the caller, such as the
 * search action that SettingsActivity passes. The home button behaves like back instead of
 * navigating up.
 */
package playmusic.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;

import info.irotocolor.listp.R;

public class MainTabActivity extends BaseMainTabActivity {
	private static final String tag = MainTabActivity.class.getSimpleName();	
	 
	public static void start(Activity activity, String action)
	{
		Intent intent = new Intent(activity, MainTabActivity.class);
		// The action is the only data the intent carries; no extras are set.
		intent.setAction(action);
		activity.startActivity(intent);
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy(); 
	} 
 
	@Override
	public int getLayoutId() {
		return R.layout.activity_main_tab;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = false;
		
		switch(item.getItemId())
		{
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
}
