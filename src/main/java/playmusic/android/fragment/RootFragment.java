package playmusic.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import playmusic.android.activity.TabHostActivity;
import playmusic.android.fragment.base.BaseFragment;

/**
 * Root of one tab: holds the tab's fragment, named in the arguments, and the fragments its
 * screens open over it, in its own container and back stack.
 */
public class RootFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restore the child manager brings the children back itself.
		if (savedInstanceState == null) {
			Bundle args = getArguments();
			Fragment child = Fragment.instantiate(getActivity(),
					args.getString(TabHostActivity.ROOT_FRAGMENT_KEY), args);
			getChildFragmentManager().beginTransaction().add(getContainerId(), child).commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getActivity());
		frame.setId(getContainerId());
		return frame;
	}

	public Fragment getCurrentChildFragment() {
		return getChildFragmentManager().findFragmentById(getContainerId());
	}

	/**
	 * True when a fragment opened over the tab's fragment was closed.
	 */
	public boolean popChildBackStack() {
		return getChildFragmentManager().popBackStackImmediate();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Fragment child = getCurrentChildFragment();
		if (child != null) {
			child.onActivityResult(requestCode, resultCode, data);
		}
	}
}
