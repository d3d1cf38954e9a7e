/*
 * Shows a per-year track ranking under a year picker. onCreateView fills the spinner with years,
 * selects the newest, sets the action bar title when the setTitle argument asks for it, and places
 * a TrackListFragment for the chosen year in the child frame. Later picks by the user go through
 * the spinner listener to showRanking, which swaps in a new child list each time.
 */
package playmusic.android.fragment.ranking;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import info.irotocolor.listp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import playmusic.android.entity.YearItem;
import playmusic.android.fragment.TrackListFragment;
import playmusic.android.fragment.base.BaseFragment;

public class AnnualRankingFragment extends BaseFragment {

	public static final String KEY_USE_FRAGMENT = "useFragment";
	public static final String KEY_SET_TITLE = "setTitle";

	private Spinner yearSpinner;
	private ArrayAdapter<YearItem> yearAdapter;
	private TrackListFragment rankingFragment;

	/**
	 * Both flags travel in the argument bundle, so they survive fragment recreation; every later
	 * read goes through getArguments().
	 */
	public static AnnualRankingFragment newInstance(boolean useFragment, 
			boolean setTitle) {
		AnnualRankingFragment f = new AnnualRankingFragment();
		Bundle args = new Bundle();
		args.putBoolean(KEY_USE_FRAGMENT, useFragment);
		args.putBoolean(KEY_SET_TITLE, setTitle);
		f.setArguments(args);
		return f;
	}
	
	public static AnnualRankingFragment createDefault() {
		return newInstance(false, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_annual_ranking, container, false);

		yearSpinner = (Spinner) rootView.findViewById(R.id.spinner_year);

		// Adapter
		List<YearItem> yearList = new ArrayList<YearItem>();
		// Entries run from 1975 up to one below the current calendar year because the loop stops
		// before maxYear; with a year value M the list holds M minus 1975 items.
		int maxYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 1975; i < maxYear; i++) {
			YearItem yearItem = new YearItem();
			yearItem.year = i;
			yearItem.label = getString(R.string.year_label, yearItem.year);
			yearList.add(yearItem);
		}
		yearAdapter = new ArrayAdapter<YearItem>(getActivity(), 
				android.R.layout.simple_spinner_item, yearList);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(yearAdapter);
		// The last entry is the most recent year because the list was built in ascending order.
		yearSpinner.setSelection(yearAdapter.getCount() - 1); // last item
		// Focusable serves as a one-shot flag: the listener treats the first selection event,
		// fired by the framework after setup, as automatic and only flips this back to true.
		yearSpinner.setFocusable(false);
		yearSpinner.setOnItemSelectedListener(spinnerListener);

		updateTitle();
		// The first list is built directly here, which is why the listener skips the automatic
		// event instead of building it a second time.
		showRanking();

		return rootView;
	}
	
	private void updateTitle() {
		ActionBar actionBar = null;
		if (getSherlockActivity() != null) {
			actionBar = getSherlockActivity().getSupportActionBar();
		}
		// The title changes only when setTitle was true and an action bar exists; otherwise the
		// current title is left alone.
		if (getArguments().getBoolean(KEY_SET_TITLE, false)) {
			if (actionBar != null) {
				actionBar.setTitle(R.string.age_group_world_music_rankings);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Repeated here so the title is applied again when the options menu is built.
		updateTitle();
	}

	@Override
	public String getScreenName() {
		return "AnnualRanking";
	}

	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			if (!parent.isFocusable()) {
				parent.setFocusable(true); // to ignore automatic call
			} else {
				showRanking();
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Reads the spinner's current YearItem, so the spinner must already have its adapter and
	 * selection; replace drops any previous child in frame_content, leaving one ranking list at a
	 * time.
	 */
	final void showRanking() {
		rankingFragment = TrackListFragment.newYearInstance(
				((YearItem) yearSpinner.getSelectedItem()).year,
				getArguments().getBoolean(KEY_USE_FRAGMENT, false));
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.frame_content, rankingFragment);
		transaction.commit();
	}
}
