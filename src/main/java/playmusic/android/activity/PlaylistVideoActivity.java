/*
 * Lists one playlist's videos. start stores the playlist id and name as extras, and onCreate
 * titles the action bar with the name and puts a playlist video fragment for that id into
 * frame_content. Home navigates up to the declared parent activity.
 */
package playmusic.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.Window;

import com.actionbarsherlock.view.MenuItem;

import info.irotocolor.listp.R;

import playmusic.android.activity.ads.AdActivity;
import playmusic.android.fragment.PlaylistVideoFragment;

@SuppressWarnings("unused")
public class PlaylistVideoActivity extends AdActivity 
{
	private static final String tag = PlaylistVideoActivity.class.getSimpleName();	
	
	public static final String extraPlaylistId = "playlistId";
	public static final String extraPlaylistName = "playlistName";
	
	public static void start(Activity activity, long playlistId, String playlistName) 
	{
		Intent intent = new Intent(activity, PlaylistVideoActivity.class);

		// Stored as a long extra, so it must be read back with getLongExtra, as onCreate does.
		intent.putExtra(extraPlaylistId, playlistId);
		intent.putExtra(extraPlaylistName, playlistName);

		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setSupportProgressBarIndeterminateVisibility(false);
		
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent intent = getIntent();
		// A missing id extra reads as 0, and that 0 is passed to the fragment unchanged.
		long playlistId = intent.getLongExtra(extraPlaylistId, 0);
		String playlistName = intent.getStringExtra(extraPlaylistName);

		getSupportActionBar().setTitle(playlistName);
		
		// Runs on every onCreate, recreation included; replace swaps out any fragment already in
		// frame_content.
		PlaylistVideoFragment fragment = PlaylistVideoFragment.newInstance(playlistId);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.frame_content, fragment);
		fragmentTransaction.commit();
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = false;
		
		switch(item.getItemId())
		{
		case android.R.id.home:

			// navigateUpFromSameTask needs a parent activity declared for this activity.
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
		return R.layout.activity_playlist_video;
	}
}
