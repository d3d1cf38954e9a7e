package playmusic.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import info.irotocolor.listp.R;

import playmusic.android.activity.TabHostActivity;
import playmusic.android.fragment.base.BaseFragment;

/**
 * The root of a tab: holds the tab's fragment (class named by ROOT_FRAGMENT_KEY, given the tab's
 * arguments) and the fragments its screens put on top of it, in its container R.id.fragment.
 */
public class RootFragment extends BaseFragment {

	/**
	 * Needed so onCreateOptionsMenu below runs and can pass the menu on to the fragment on top.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The frame gets the id R.id.fragment so the transaction in onActivityCreated and
		// getCurrentChildFragment both find it.
		FrameLayout frame = new FrameLayout(getActivity());
		frame.setId(R.id.fragment);
		return frame;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After a re-creation the child fragment manager brings back the child itself, so adding
		// again would stack a second one.
		if (getCurrentChildFragment() == null) {
			// Works on a copy, so removing the class name leaves the root's own arguments whole
			// for the next re-creation.
			Bundle args = new Bundle(getArguments());
			String className = args.getString(TabHostActivity.ROOT_FRAGMENT_KEY);
			args.remove(TabHostActivity.ROOT_FRAGMENT_KEY);
			Fragment child = Fragment.instantiate(getActivity(), className, args);
			getChildFragmentManager().beginTransaction().add(R.id.fragment, child).commit();
		}
	}

	/**
	 * The menu reaches only the activity's own fragments, so this root hands it to the fragment on
	 * top, which sets its title from there.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Fragment child = getCurrentChildFragment();
		if (child instanceof SherlockFragment) {
			((SherlockFragment) child).onCreateOptionsMenu(menu, inflater);
		}
	}

	public Fragment getCurrentChildFragment() {
		return getChildFragmentManager().findFragmentById(R.id.fragment);
	}

	/**
	 * True when a fragment put on top of the tab's own one was taken off.
	 */
	public boolean popChildBackStack() {
		FragmentManager manager = getChildFragmentManager();
		// The tab's own fragment is added without a back stack entry, so it is never popped here.
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the fragment on top gets the result, not the ones under it.
		Fragment child = getCurrentChildFragment();
		if (child != null) {
			child.onActivityResult(requestCode, resultCode, data);
		}
	}
}
