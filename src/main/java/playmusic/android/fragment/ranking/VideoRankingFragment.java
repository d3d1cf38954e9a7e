/*
 * Shows a video feed chosen by type, country and period, and replaces the child in frame_content
 * with a new VideoFeedFragment whenever a choice changes. The spinners hold the state read by
 * getRankType, getCountryCode and getPeriod. The segmented controls mirror the type and period
 * spinners and write back to them through checkedListener. The country list and its adapter come
 * from CountryListFragment. Setup-time events are filtered out by non-focusable spinners and by
 * the not-yet-resumed check, so onViewCreated loads the first feed explicitly.
 */
package playmusic.android.fragment.ranking;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import common.widget.SegmentedControlView;

import info.irotocolor.listp.R;

import playmusic.android.entity.IdentifiedItem;
import playmusic.android.fragment.VideoFeedFragment;

public class VideoRankingFragment extends CountryListFragment {

	public static final String ARG_USE_FRAGMENT = "useFragment";
	public static final String ARG_SET_TITLE = "setTitle";
	public static final String ARG_HIDE_SPINNERS = "hideSpinners";
	private static final String TAG = VideoRankingFragment.class
			.getSimpleName();
	protected Spinner typeSpinner;
	protected Spinner periodSpinner;
	private Spinner countrySpinner;
	private SegmentedControlView typeSegments;
	SegmentedControlView periodSegments;
	private VideoFeedFragment listFragment;
	/**
	 * Starts true and is not changed in this class. In compact mode the type and period spinners
	 * are hidden and the segmented controls stand in for them.
	 */
	boolean compactMode = true;

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The first selection event after setup only makes the view focusable.
			if (!parent.isFocusable()) {
				parent.setFocusable(true);
				return;
			}

			// Shared by all three spinners. Outside compact mode the period spinner is shown only
			// for type position 1, the ranking type.
			int type = typeSpinner.getSelectedItemPosition();
			if (!compactMode) {
				periodSpinner.setVisibility(type == 1 ? View.VISIBLE
						: View.GONE);
			}
			showRankingList();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ignores checks made before the fragment is resumed, such as the ones onCreateView
			// uses to sync the segments with the spinners.
			if (!isResumed()) { return; }
			// Each button writes its spinner position; for example button_period_thisweek sets
			// period position 1, which getPeriod turns into this_week.
			if (checkedId == R.id.button_type_featured) {
				typeSpinner.setSelection(0);
			} else if (checkedId == R.id.button_type_ranking) {
				typeSpinner.setSelection(1);
			} else if (checkedId == R.id.button_period_today) {
				periodSpinner.setSelection(0);
			} else if (checkedId == R.id.button_period_thisweek) {
				periodSpinner.setSelection(1);
			} else if (checkedId == R.id.button_period_entire_period) {
				periodSpinner.setSelection(2);
			}

			int type = typeSpinner.getSelectedItemPosition();
			// The period segments are visible only while the type spinner is at position 1.
			periodSegments.setVisibility(type == 1 ? View.VISIBLE : View.GONE);

			showRankingList();
		}
	};

	public VideoRankingFragment() {
	}

	/**
	 * ARG_HIDE_SPINNERS is left unset here, and onCreateView reads a missing value as false.
	 */
	public static VideoRankingFragment newInstance(boolean useFragment,
			boolean setTitle) {
		VideoRankingFragment frag = new VideoRankingFragment();

		Bundle args = new Bundle();
		args.putBoolean(ARG_USE_FRAGMENT, useFragment);
		args.putBoolean(ARG_SET_TITLE, setTitle);
		frag.setArguments(args);

		return frag;
	}
	
	public static VideoRankingFragment newInstance(boolean useFragment,
			boolean setTitle, boolean hidespinners) {
		VideoRankingFragment frag = new VideoRankingFragment();

		Bundle args = new Bundle();
		args.putBoolean(ARG_USE_FRAGMENT, useFragment);
		args.putBoolean(ARG_SET_TITLE, setTitle);
		args.putBoolean(ARG_HIDE_SPINNERS, hidespinners);
		frag.setArguments(args);

		return frag;
	}

	private void updateTitle() {
		ActionBar ab = getSherlockActivity() != null ? getSherlockActivity()
				.getSupportActionBar() : null;
		if (getArguments().getBoolean(ARG_SET_TITLE, false) && ab != null) {
			ab.setTitle(R.string.popular_video_ranking);
		}
	}

	public static VideoRankingFragment newDefaultInstance() {
		return newInstance(false, false);
	}

	/**
	 * getCurrentCountryIndex is inherited; a negative result falls back to the first entry.
	 */
	private void selectCountry() {
		int index = getCurrentCountryIndex();
		if (index >= 0) {
			countrySpinner.setSelection(index);
		} else {
			countrySpinner.setSelection(0);
		}
	}

	/**
	 * Spinner position 0 maps to 1 and position 1 maps to 2; any other position keeps the default
	 * 1.
	 */
	private int getRankType() {
		int rankType = 1;
		switch (typeSpinner.getSelectedItemPosition()) {
		case 0:
			rankType = 1;
			break;
		case 1:
			rankType = 2;
			break;
		default:
		}
		return rankType;
	}

	/**
	 * Positions 0, 1 and 2 map to today, this_week and all_time; any other position gives today.
	 */
	private String getPeriod() {
		String period = "today";
		switch (periodSpinner.getSelectedItemPosition()) {
		case 0:
			period = "today";
			break;
		case 1:
			period = "this_week";
			break;
		case 2:
			period = "all_time";
			break;
		default:
		}
		return period;
	}

	@Override
	public String getScreenName() {
		return "YouTubeVideoRanking";
	}

	/**
	 * Creates a new feed fragment from the current spinner values on every call. It replaces the
	 * old one under the TAG tag without adding to the back stack.
	 */
	protected void showRankingList() {
		VideoFeedFragment feedFragment = VideoFeedFragment
				.newPopularInstance(getRankType(), getCountryCode(), getPeriod());
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.frame_content, feedFragment, TAG);
		transaction.commit();
	}

	/**
	 * These hooks can be overridden by a subclass; in this class both return false, so in compact
	 * mode the type segments are invisible and the period segments gone.
	 */
	protected boolean showTypeSegments() {
		return false;
	}

	protected boolean showPeriodSegments() {
		return false;
	}

	/**
	 * Unlike the iTunes ranking, the id is returned unchanged, and the fallback is an uppercase
	 * US.
	 */
	protected String getCountryCode() {
		IdentifiedItem code = (IdentifiedItem) countrySpinner.getSelectedItem();
		String countryCode = code != null ? code.id : "US";
		return countryCode;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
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
		View view = inflater.inflate(R.layout.fragment_video_ranking,
				container, false);

		typeSpinner = (Spinner) view.findViewById(R.id.spinner_type);
		// Position 1 is selected before the listener is attached, so the default is the ranking
		// type.
		typeSpinner.setSelection(1);
		typeSpinner.setFocusable(false);
		typeSpinner.setOnItemSelectedListener(itemSelectedListener);

		// The inherited loadCountries runs before the inherited adapter is set on the spinner and
		// before selectCountry reads the current index.
		loadCountries();
		countrySpinner = (Spinner) view.findViewById(R.id.spinner_country);
		countrySpinner.setAdapter(adapter);
		selectCountry();
		// Keeping the spinners non-focusable lets itemSelectedListener absorb the selection
		// callbacks caused by this setup.
		countrySpinner.setFocusable(false);
		countrySpinner.setOnItemSelectedListener(itemSelectedListener);

		periodSpinner = (Spinner) view.findViewById(R.id.spinner_period);
		periodSpinner.setFocusable(false);
		periodSpinner.setOnItemSelectedListener(itemSelectedListener);

		if (compactMode) {
			typeSpinner.setVisibility(View.GONE);
			periodSpinner.setVisibility(View.GONE);
		} else {
			typeSpinner.setVisibility(View.VISIBLE);
			periodSpinner
					.setVisibility(typeSpinner.getSelectedItemPosition() == 1 ? View.VISIBLE
							: View.GONE);
		}

		typeSegments = (SegmentedControlView) view
				.findViewById(R.id.segmented_control_type);
		periodSegments = (SegmentedControlView) view
				.findViewById(R.id.segmented_control_period);

		typeSegments.setOnCheckedChangeListener(checkedListener);
		periodSegments.setOnCheckedChangeListener(checkedListener);

		if (compactMode) {
			// Hidden type segments use INVISIBLE, which keeps their space in the layout, while the
			// period segments use GONE.
			typeSegments.setVisibility(showTypeSegments() ? View.VISIBLE
					: View.INVISIBLE);
			periodSegments
					.setVisibility(showPeriodSegments()
							&& typeSpinner.getSelectedItemPosition() == 1 ? View.VISIBLE
							: View.GONE);
		} else {
			typeSegments.setVisibility(View.GONE);
			periodSegments.setVisibility(View.GONE);
		}

		// The segments are checked to match the spinners; checkedListener ignores these checks
		// because the fragment is not yet resumed.
		switch (typeSpinner.getSelectedItemPosition()) {
		case 0:
			typeSegments.check(R.id.button_type_featured);
			break;
		case 1:
			typeSegments.check(R.id.button_type_ranking);
			break;
		default:
			break;
		}

		switch (periodSpinner.getSelectedItemPosition()) {
		case 0:
			periodSegments.check(R.id.button_period_today);
			break;
		case 1:
			periodSegments.check(R.id.button_period_thisweek);
			break;
		case 2:
			periodSegments.check(R.id.button_period_entire_period);
			break;
		default:
			break;
		}
		
		// Hiding is applied last, so it overrides every visibility set above for these three
		// views.
		if (getArguments().getBoolean(ARG_HIDE_SPINNERS)) {
			typeSegments.setVisibility(View.GONE);
			periodSegments.setVisibility(View.GONE);
			countrySpinner.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The first feed is loaded here because both listeners ignore the events produced during
		// setup.
		showRankingList();
		updateTitle();
	}
}
