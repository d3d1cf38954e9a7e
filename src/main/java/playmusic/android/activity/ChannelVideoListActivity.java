/*
 * Shows one channel's video feed. start packs the channel id, name and feed URL into intent
 * extras, and onCreate reads them back to title the action bar and place a channel feed fragment
 * in frame_content. The home button navigates up to the declared parent activity instead of simply
 * finishing.
 */
package playmusic.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.Window;

import com.actionbarsherlock.view.MenuItem;

import info.irotocolor.listp.R;

import playmusic.android.activity.ads.AdActivity;
import playmusic.android.entity.Channel;
import playmusic.android.fragment.VideoFeedFragment;

@SuppressWarnings("unused")
public class ChannelVideoListActivity extends AdActivity 
{
	public static final String extraChannelId = "channelId";
	public static final String extraChannelName = "channelName";
	public static final String extraFeedLinkUrl = "feedLinkUrl";
	
	/**
	 * The channel must be non-null. The three extras written here are the only input onCreate
	 * reads, so any new field must be added on both sides.
	 */
	public static void start(Activity activity, Channel channel) 
	{
		Intent intent = new Intent(activity, ChannelVideoListActivity.class);

		intent.putExtra(extraChannelId, channel.channelId);
		intent.putExtra(extraChannelName, channel.name);
		intent.putExtra(extraFeedLinkUrl, channel.contentUrl);

		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Android requires window features to be requested before a content view is set, and
		// placing this ahead of super.onCreate keeps that order whatever the base class does.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setSupportProgressBarIndeterminateVisibility(false);
		
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		String channelId = getIntent().getStringExtra(extraChannelId);
		String channelName = getIntent().getStringExtra(extraChannelName);
		String feedLinkUrl = getIntent().getStringExtra(extraFeedLinkUrl);

		getSupportActionBar().setTitle(channelName);
		
		// After recreation the restored fragment stays.
		if (savedInstanceState == null) {
			Fragment fragment = VideoFeedFragment.newChannelInstance(channelId, feedLinkUrl);

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.frame_content, fragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = false;
		
		switch(item.getItemId())
		{
		case android.R.id.home:

			// navigateUpFromSameTask needs a parent activity declared for this activity, and it
			// goes to that parent rather than back to whichever screen started this one.
			NavUtils.navigateUpFromSameTask(this);

			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_channel_video_list;
	}


}
