/*
 * Shows videos related either to one track or to one artist, chosen by an int type extra that the
 * two start methods set, and also owns an interstitial ad. onCreate builds the matching fragment,
 * then creates and loads the interstitial. onResume shows the ad only when it is ready and the
 * AppHost ad flag is set, clearing the flag first, and onDestroy releases it. The five listener
 * callbacks do nothing.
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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener;

import info.irotocolor.listp.R;

import playmusic.android.activity.ads.AdActivity;
import playmusic.android.app.AppHost;
import playmusic.android.entity.NameId;
import playmusic.android.entity.Track;
import playmusic.android.fragment.RelatedVideoFragment;

@SuppressWarnings("unused")
public class RelatedVideoActivity extends AdActivity implements InterstitialAdListener
{
	public static final String extraType = "type";
	
	public static final String extraTitle = "title";
	public static final String extraArtistName = "artistName";
	
	public static final int typeTitle = 1;
	public static final int typeArtist = 2;
	
	/**
	 * Artist mode sends only the artist label, while startForVideo sends the track title and
	 * artist.
	 */
	public static void startForArtist(Activity activity, NameId artist) 
	{
		Intent intent = new Intent(activity, RelatedVideoActivity.class);

		intent.putExtra(extraType, typeArtist);
		intent.putExtra(extraArtistName, artist.label);
		 
		activity.startActivity(intent);
	}
	
	public static void startForVideo(Activity activity, Track track) 
	{
		Intent intent = new Intent(activity, RelatedVideoActivity.class);

		intent.putExtra(extraType, typeTitle);
		intent.putExtra(extraTitle, track.title);
		intent.putExtra(extraArtistName, track.artist);
		
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setSupportProgressBarIndeterminateVisibility(false);

		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// A missing type defaults to typeTitle. Any value other than typeTitle, such as typeArtist
		// (2), takes the artist branch.
		int type = getIntent().getIntExtra(extraType, typeTitle);
		
		Fragment fragment = null;
		
		if(type == typeTitle)
		{
			String title = getIntent().getStringExtra(extraTitle);
			String artist = getIntent().getStringExtra(extraArtistName);
			
			fragment = RelatedVideoFragment.newTrackInstance(title, artist);
		}
		else
		{
			String name = getIntent().getStringExtra(extraArtistName);
			
			fragment = RelatedVideoFragment.newArtistInstance(name);
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.frame_content, fragment);
		fragmentTransaction.commit();

		// load only starts fetching the ad; isReady in onResume decides whether anything is shown.
		String interstitialId = getApplicationContext().getString(R.string.interstitial_id);

		interstitial = new MoPubInterstitial(this, interstitialId);

		interstitial.setInterstitialAdListener(this);

		interstitial.load();

		// Runs last, so its setDisplayHomeAsUpEnabled(false) replaces the true set earlier. The
		// home button stays enabled with the back icon, so home taps still reach
		// onOptionsItemSelected.
		setupActionBar();
	}

	protected void setupActionBar() 
	{
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setIcon(getResources().getDrawable(R.drawable.back));
	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = false;
		
		switch(item.getItemId())
		{
		case android.R.id.home:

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
		return R.layout.activity_related_video;
	}

    /**
     * Public, and null after onDestroy; onResume checks for null before using it.
     */
    public MoPubInterstitial interstitial;

	@Override
	public void onDestroy() {
		if (interstitial != null) {
			// Detaching the listener first drops the ad's reference to this activity, and nulling
			// the field makes onResume skip the ad.
			interstitial.setInterstitialAdListener(null);
			interstitial.destroy();
			interstitial = null;
		}
		super.onDestroy();
	}

    @Override
    public void onResume() {
        super.onResume();

        boolean enabled = ((AppHost)getApplication()).isAdAvailable();

        if(interstitial != null && enabled && interstitial.isReady()) {

        	((AppHost)getApplication()).setAdAvailable(false);

			interstitial.show();

            // Reloads right after showing so that a fresh ad can be ready for a later resume.
            interstitial.load();
        }
    }

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
	}
}
