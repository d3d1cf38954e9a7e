/*
 * A dashboard screen that registers itself with the application's AppHost when created. It also
 * answers a two-button dialog: the positive button opens the nicovideo settings, and any other
 * button opens the sign-up page in a browser. The back key is not passed on to the superclass.
 */
package playmusic.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import info.irotocolor.listp.R;

import playmusic.android.activity.ads.AdActivity;
import playmusic.android.app.AppHost;

public class DashboardActivity extends AdActivity implements DialogInterface.OnClickListener 
{
	private static final String tag = DashboardActivity.class.getSimpleName();
	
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
		
		// Only BUTTON_POSITIVE leads to settings; a negative, neutral or any other id takes the
		// browser branch.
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
		return R.layout.activity_dashboard;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// the back key is ignored here
		}
		else 
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

}
