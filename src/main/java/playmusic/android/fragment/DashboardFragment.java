package playmusic.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.irotocolor.listp.R;

import playmusic.android.IntentActions;
import playmusic.android.activity.MainTabActivity;
import playmusic.android.activity.SettingsActivity;
import playmusic.android.fragment.base.BaseFragment;

/**
 * Start screen: the layout given in the arguments, whose views tagged with an action open that
 * screen.
 */
public class DashboardFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Placed by a layout, it has no arguments and shows the default dashboard.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		// The "layout" argument picks the resource; without it, the default dashboard is shown.
		ViewGroup view = (ViewGroup) inflater.inflate(
				args.getInt("layout", R.layout.fragment_dashboard2), container, false);
		// Only direct children are scanned, so a tagged view nested deeper gets no listener.
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getTag() != null) {
				view.getChildAt(i).setOnClickListener(this);
			}
		}
		if (args.getBoolean("setTitle", false)) {
			getSherlockActivity().getSupportActionBar().setTitle(R.string.app_name);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Tags must be Strings holding the action, or this cast throws.
		String action = (String) v.getTag();
		if (IntentActions.settingsAction.equals(action)) {
			SettingsActivity.startSettings(getActivity());
		} else {
			// Every action other than settings opens the tabbed screen on that action.
			MainTabActivity.start(getActivity(), action);
		}
	}
}
