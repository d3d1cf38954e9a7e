package playmusic.android.fragment.base;

import android.util.Log;

import com.actionbarsherlock.app.SherlockFragment;

import info.irotocolor.listp.R;

/**
 * Base of the app's fragments: names the screen for tracking and the container that holds its
 * child content.
 */
public abstract class BaseFragment extends SherlockFragment {
	private static final String TAG = BaseFragment.class.getSimpleName();

	/**
	 * Name the screen is tracked under; null tracks nothing.
	 */
	public String getScreenName() {
		return null;
	}

	/**
	 * Only writes the name to the log.
	 */
	public void trackScreen(String screenName) {
		Log.i(TAG, "screen: " + screenName);
	}

	/**
	 * The container that child content goes into. RootFragment and TopFragment use the same
	 * R.id.fragment.
	 */
	public int getContainerId() {
		return R.id.fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to a screen tracks it again.
		String name = getScreenName();
		if (name != null) {
			trackScreen(name);
		}
	}
}
