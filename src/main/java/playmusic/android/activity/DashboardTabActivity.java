/*
 * A tabbed dashboard built on the exit-dialog base activity. It attaches itself to AppHost at
 * creation and inflates a menu whose search item switches the inherited tab host to the search
 * tab. The back key shows the exit dialog. Its dialog callback sends the positive button to the
 * nicovideo settings and any other button to the sign-up page.
 */
package playmusic.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import info.irotocolor.listp.R;

import playmusic.android.app.AppHost;
import tin.app.activitys.BaseExitActivity;

public class DashboardTabActivity extends BaseExitActivity implements DialogInterface.OnClickListener
{
	private static final String tag = DashboardTabActivity.class.getSimpleName();	
	
	private View.OnClickListener tabClickListener = new DashboardTabClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		
		Log.w(tag, "onCreate");
		
		((AppHost)getApplication()).attachActivity(this);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy(); 
	}

	public void onClick(DialogInterface dialog, int id) 
	{
		dialog.dismiss();
		
		if(id == DialogInterface.BUTTON_POSITIVE)
		{
			SettingsActivity.startNicovideoSettings(this);
		}
		else
		{
    		// 会員登録用のページに遷移
    		Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(R.string.nicovideo_sign_up_url)));
    		startActivity(browserIntent);
		}
	} 
 
	@Override
	public int getLayoutId() {
		return R.layout.activity_main_tab;
	}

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
			Log.w(tag, "onOptionsItemSelectedmenu_search");
			
			Log.w(tag, "onOptionsItem" + currentTab);
			
			// Switches tabs in place rather than starting another activity. tabHost and TAB_SEARCH
			// are not declared in this class.
			tabHost.setCurrentTabByTag(TAB_SEARCH);
			
			result = true;
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Returns false after showing the dialog, and the key never reaches the superclass.
			showExitDialog();
		}
		else 
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

}
