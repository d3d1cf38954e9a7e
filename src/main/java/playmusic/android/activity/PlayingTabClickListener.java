/*
 * A click listener that opens the video playback screen from a tab activity. It builds the intent
 * with the application context and starts it through the activity.
 */
package playmusic.android.activity;

import android.content.Intent;
import android.view.View;

class PlayingTabClickListener implements View.OnClickListener 
{
	final BaseMainTabActivity activity;
	
	PlayingTabClickListener(BaseMainTabActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	    Intent intent = VideoPlayActivity.createIntent(activity.getApplicationContext());
	    activity.startActivity(intent);
	}
}
