/*
 * The contract the Application object fulfils, reached by casting getApplication(): an
 * ad-availability flag, analytics, activity attachment, a fragment request and a video proxy.
 */
package playmusic.android.app;

import android.support.v4.app.FragmentActivity;

import common.analytics.Analytics;
import playmusic.android.util2.VideoProxy;

public interface AppHost 
{
	void setAdAvailable(boolean value);
	boolean isAdAvailable();
	Analytics getAnalytics();
	
	void attachActivity(FragmentActivity activity);
	FragmentRequest getFragmentRequest();
	
	VideoProxy getVideoProxy();
}
