/*
 * Displays either a track chart for a country and rank range or a genre list inside a child
 * container, and opens related videos when a track is chosen. onCreateView fills the country
 * spinner from resources and restores the country and rank range from the arguments. It then calls
 * loadContent, which puts an ItunesGenreListFragment or a TrackListFragment into frame_content
 * depending on ARG_TYPE. Changing the country or rank range clears trackListFragment and calls
 * loadContent again, so a new list is built from the current spinner and radio-group state. Both
 * controls become focusable on touch, and their listeners ignore changes while the control is not
 * focusable, which filters out selections made during setup.
 */
package playmusic.android.fragment.ranking;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import info.irotocolor.listp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import playmusic.android.entity.IdentifiedItem;
import playmusic.android.entity.Track;
import playmusic.android.fragment.OnEntityClickListener;
import playmusic.android.fragment.RelatedVideoFragment;
import playmusic.android.fragment.TrackListFragment;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.widget.CountryAdapter;

public class ItunesRankingFragment extends BaseFragment implements
		OnEntityClickListener {

	public static final String ARG_USE_FRAGMENT = "useFragment";
	public static final String ARG_SET_TITLE = "setTitle";
	public static final String ARG_TYPE = "type";
	public static final int TYPE_TRACK_LIST = 0;
	public static final int TYPE_GENRE_LIST = 1;
	public static final String ARG_RANK_RANGE = "rankRange";
	public static final String ARG_COUNTRY_CODE = "countryCode";
	public static final String ARG_GENRE_CODE = "genreCode";
	/**
	 * Cached child list; null means loadContent must build and commit a new one, which is why both
	 * selection listeners null it before calling loadContent.
	 */
	TrackListFragment trackListFragment;
	static final String TAG = ItunesRankingFragment.class.getSimpleName();
	private Spinner countrySpinner;
	RadioGroup rankRangeGroup;
	/**
	 * Sorted by display name, and its positions match the spinner adapter, so the index found by
	 * selectCountry can be passed straight to setSelection.
	 */
	private List<IdentifiedItem> countries;
	private AdapterView.OnItemSelectedListener countrySelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Log.w(TAG, "onItemSelected");
			// Selections made before the user touched the spinner are ignored.
			if (!parent.isFocusable()) {
				Log.w(TAG, "onItemSelected: ignored");
				return;
			}
			trackListFragment = null;
			loadContent();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * Returns false so the spinner still handles the touch itself; its only effect is making the
	 * spinner focusable, so the next selection reloads content.
	 */
	private View.OnTouchListener countryTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.w(TAG, "onTouch:event=" + event);
			if (!v.isFocusable()) {
				Log.w(TAG, "onTouch:set focusable. v=" + v);
				v.setFocusable(true);
			}
			return false;
		}
	};
	private RadioGroup.OnCheckedChangeListener rankRangeCheckedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Log.w(TAG, "onCheckedChanged");
			if (!group.isFocusable()) {
				Log.w(TAG, "onCheckedChanged: ignored");
				return;
			}
			trackListFragment = null;
			loadContent();
		}
	};
	/**
	 * Attached to every radio button rather than to the group, and it makes the group focusable.
	 * Returning false leaves each button's own click handling intact.
	 */
	private View.OnTouchListener rankRangeTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.w(TAG, "onTouch:event=" + event);
			if (!rankRangeGroup.isFocusable()) {
				Log.w(TAG, "onTouch:set mRankRangeSegmentedControl focusable.");
				rankRangeGroup.setFocusable(true);
			}
			return false;
		}
	};
	/**
	 * Set only in loadContent and never cleared in this class, so the genre list is committed at
	 * most once per fragment instance.
	 */
	private ItunesGenreListFragment genreListFragment;

	public ItunesRankingFragment() {
	}

	/**
	 * setDefaultChart is stored under ARG_USE_FRAGMENT and later passed as the last argument of
	 * TrackListFragment.newRankInstance.
	 */
	public static ItunesRankingFragment newInstance(boolean setDefaultChart,
			boolean setTitle) {
		return newInstance(setDefaultChart, setTitle, false);
	}

	public static ItunesRankingFragment newInstance(boolean setDefaultChart,
			boolean setTitle, boolean showGenreList) {
		ItunesRankingFragment f = new ItunesRankingFragment();

		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, showGenreList ? TYPE_GENRE_LIST
				: TYPE_TRACK_LIST);
		args.putBoolean(ARG_USE_FRAGMENT, setDefaultChart);
		args.putBoolean(ARG_SET_TITLE, setTitle);
		f.setArguments(args);

		return f;
	}

	public static ItunesRankingFragment newDefaultInstance() {
		return newInstance(false, false, false);
	}

	/**
	 * Called from both onCreateView and onCreateOptionsMenu. It does nothing unless ARG_SET_TITLE
	 * is true and the host activity provides an action bar.
	 */
	private void updateTitle() {
		ActionBar ab = getSherlockActivity() != null ? getSherlockActivity()
				.getSupportActionBar() : null;
		if (getArguments().getBoolean(ARG_SET_TITLE, false) && ab != null) {
			ab.setTitle(R.string.country_popularity_ranking);
		}
	}

	/**
	 * Each code is also looked up as the name of a string resource in the app package: a positive
	 * id supplies the display name, otherwise the raw code is shown. The sort uses
	 * String.compareTo, so it is case-sensitive and not locale-aware.
	 */
	private void loadCountries() {
		String[] codeArray = getResources().getStringArray(
						R.array.spinner_itunes_country_code);
		List<IdentifiedItem> items = new ArrayList<IdentifiedItem>();
		for (int i = 0; i < codeArray.length; ++i) {
			String code = codeArray[i];
			int nameResId = getResources().getIdentifier(code, "string",
					getActivity().getPackageName());
			IdentifiedItem item = new IdentifiedItem();
			item.id = code;
			if (nameResId > 0) {
				item.name = getString(nameResId);
			} else {
				item.name = code;
			}

			items.add(item);
		}
		Collections.sort(items, new Comparator<IdentifiedItem>() {
			public int compare(IdentifiedItem lhs, IdentifiedItem rhs) {
				return lhs.name.compareTo(rhs.name);
			};
		});
		countries = items;
		CountryAdapter adapter = new CountryAdapter(getActivity(), countries);
		countrySpinner.setAdapter(adapter);
	}

	/**
	 * Prefers ARG_COUNTRY_CODE, else the device locale's country, and uppercases it with an
	 * English locale so case mapping doesn't vary by device. The search uses List.indexOf, so it
	 * depends on IdentifiedItem.equals matching a target that has only its id set. With no match,
	 * the first entry in alphabetical order is selected.
	 */
	private void selectCountry() {
		String code = getArguments().getString(ARG_COUNTRY_CODE);
		String currentCountryCode = getResources().getConfiguration().locale
				.getCountry();
		IdentifiedItem target = new IdentifiedItem();
		if (!TextUtils.isEmpty(code)) {
			target.id = code;
		} else {
			target.id = currentCountryCode;
		}
		target.id = target.id.toUpperCase(Locale.ENGLISH);
		int index = countries.indexOf(target);
		if (index >= 0) {
			countrySpinner.setSelection(index, false);
		} else {
			countrySpinner.setSelection(0);
		}
	}

	/**
	 * Maps ARG_RANK_RANGE values 0 to 3 onto the four buttons; a missing or out-of-range value
	 * checks the first button. This is the inverse of getRankRange.
	 */
	private void selectRankRange() {
		int rankRangeId;
		switch (getArguments().getInt(ARG_RANK_RANGE, 0)) {
		case 0:
			rankRangeId = R.id.button_rank1;
			break;
		case 1:
			rankRangeId = R.id.button_rank51;
			break;
		case 2:
			rankRangeId = R.id.button_rank101;
			break;
		case 3:
			rankRangeId = R.id.button_rank151;
			break;
		default:
			rankRangeId = R.id.button_rank1;
		}
		rankRangeGroup.check(rankRangeId);
	}

	/**
	 * Builds a child only when the cached one is null, so a rebuild requires nulling
	 * trackListFragment first. The rank range index is shifted by one before being passed on:
	 * button_rank101 gives getRankRange 2, and newRankInstance receives 3. Commits skip the back
	 * stack, so each new list simply replaces the previous one.
	 */
	final void loadContent() {
		int type = getArguments().getInt(ARG_TYPE, TYPE_TRACK_LIST);
		int genreCode = getArguments().getInt(ARG_GENRE_CODE, 0);
		boolean useFragment = getArguments().getBoolean(ARG_USE_FRAGMENT, false);
		if (type == TYPE_GENRE_LIST) {
			Log.w(TAG, "create TYPE_GENRE_LIST:");
			if (genreListFragment == null) {
				genreListFragment = ItunesGenreListFragment.newInstance();
				FragmentTransaction transaction = getChildFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.frame_content, genreListFragment);
				transaction.commit();
			}
		} else {
			Log.w(TAG, "create mTrackListFragment:");
			if (trackListFragment == null) {
				String countryCode = getCountryCode();
				trackListFragment = TrackListFragment.newRankInstance(
						getRankRange() + 1, countryCode, genreCode,
						useFragment);
				FragmentTransaction transaction = getChildFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.frame_content, trackListFragment);
				transaction.commit();
			}
		}
	}

	/**
	 * Opens a RelatedVideoFragment for the track's title and artist and adds the change to the
	 * back stack, so Back returns to the ranking. With no parent fragment it replaces the
	 * activity's frame_content. Otherwise it replaces a container in the parent's child manager:
	 * the parent's getContainerId when the parent is a BaseFragment, and R.id.fragment when it is
	 * not.
	 */
	@Override
	public void onEntitySelected(Track clickedTrack) {
		Log.w(TAG, "onTrackClicked");
		RelatedVideoFragment fragment = RelatedVideoFragment
				.newTrackInstance(clickedTrack.title, clickedTrack.artist);
		Fragment parent = getParentFragment();
		int contentFragmentId = R.id.fragment;
		if (parent instanceof BaseFragment) {
			contentFragmentId = ((BaseFragment)parent).getContainerId();
		}
		Log.w(TAG, "onTrackClicked" + contentFragmentId);
		Log.w(TAG, "onTrackClicked" + getParentFragment());
		if (getParentFragment() == null) {
			getActivity().getSupportFragmentManager().beginTransaction()
			.addToBackStack(null).replace(R.id.frame_content, fragment)
			.commit();
		} else {
			getParentFragment().getChildFragmentManager().beginTransaction()
			.addToBackStack(null).replace(contentFragmentId, fragment)
			.commit();
		}
	}

	@Override
	public String getScreenName() {
		return "iTunesRanking";
	}

	/**
	 * Returns 0 to 3 according to the checked button; when no button is checked it returns 0.
	 */
	public int getRankRange() {
		int rankRange = 0;
		int checkdId = rankRangeGroup.getCheckedRadioButtonId();
		if (checkdId == R.id.button_rank1) {
			rankRange = 0;
		} else if (checkdId == R.id.button_rank51) {
			rankRange = 1;
		} else if (checkdId == R.id.button_rank101) {
			rankRange = 2;
		} else if (checkdId == R.id.button_rank151) {
			rankRange = 3;
		}
		return rankRange;
	}

	/**
	 * Returns the selected id in lower case, or us when the spinner has no selection.
	 */
	public String getCountryCode() {
		IdentifiedItem code = (IdentifiedItem) countrySpinner.getSelectedItem();
		String countryCode = code != null ? code.id.toLowerCase(Locale.ENGLISH)
				: "us";
		return countryCode;
	}

	@Override
	public void onAttach(Activity activity) {
		Log.w(TAG, "onAttach:this=" + this + ", args=" + getArguments());
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w(TAG, "onCreate:this=" + this + ", args=" + getArguments());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		updateTitle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.w(TAG, "onCreateView:this=" + this + ", args=" + getArguments());
		View view = inflater.inflate(R.layout.fragment_itunes_ranking,
				container, false);

		countrySpinner = (Spinner) view.findViewById(R.id.spinner_country);
		// The spinner is made non-focusable before the listener is attached, so
		// countrySelectedListener ignores the selection made by selectCountry instead of
		// rebuilding the list.
		countrySpinner.setFocusable(false);
		countrySpinner.setOnItemSelectedListener(countrySelectedListener);
		countrySpinner.setOnTouchListener(countryTouchListener);
		// loadCountries must run before selectCountry, which searches the countries list it fills.
		loadCountries();
		selectCountry();

		rankRangeGroup = (RadioGroup) view
				.findViewById(R.id.segmented_control_rank_range);
		// The initial check is made before the listener is attached, so it does not trigger
		// loadContent.
		selectRankRange();
		rankRangeGroup.setOnCheckedChangeListener(rankRangeCheckedListener);
		int count = rankRangeGroup.getChildCount();
		for (int i = 0; i < count; ++i) {
			View v = rankRangeGroup.getChildAt(i);
			v.setOnTouchListener(rankRangeTouchListener);
		}

		updateTitle();
		// Builds the first list from the selections just restored; at this point trackListFragment
		// is still null.
		loadContent();

		return view;
	}

	@Override
	public void onDestroy() {
		Log.w(TAG, "onDestroy:this=" + this + ", args=" + getArguments());
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Log.w(TAG, "onPause:this=" + this + ", args=" + getArguments());
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.w(TAG, "onResume:this=" + this + ", args=" + getArguments());
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.w(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		Log.w(TAG, "onViewRestored:savedInstanceState=" + savedInstanceState);
		super.onViewStateRestored(savedInstanceState);

	}
}
