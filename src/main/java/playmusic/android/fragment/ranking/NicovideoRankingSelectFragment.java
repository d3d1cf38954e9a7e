/*
 * Hosts a Nicovideo ranking list below type and period pickers. Each spinner is filled from paired
 * label and value arrays, and loadRanking passes the selected option values to a new
 * NicovideoRankingFragment placed in the child frame. onCreateView loads the first list itself;
 * the shared listener then reloads only for selections after each spinner's first event. When
 * hideSpinner is set the pickers are gone, but their default selections still drive the list.
 */
package playmusic.android.fragment.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import info.irotocolor.listp.R;

import playmusic.android.fragment.NicovideoRankingFragment;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.widget.RankingOption;

public class NicovideoRankingSelectFragment extends BaseFragment {

	private static final String TAG = NicovideoRankingSelectFragment.class.getSimpleName();

	public static final String KEY_HIDE_SPINNER = "hideSpinner";

	private Spinner typeSpinner, periodSpinner;

	public static NicovideoRankingSelectFragment newInstance(boolean hideSpinner) {
		NicovideoRankingSelectFragment f = new NicovideoRankingSelectFragment();
		Bundle args = new Bundle();
		args.putBoolean(KEY_HIDE_SPINNER, hideSpinner);
		f.setArguments(args);
		return f;
	}

	public static NicovideoRankingSelectFragment createDefault() {
		return newInstance(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_nicovideo_video_ranking, container, false);

		// Both spinners are set up before loadRanking runs, because loadRanking reads both
		// selections.
		typeSpinner = (Spinner) rootView.findViewById(R.id.spinner_type);
		setupTypeSpinner();
		periodSpinner = (Spinner) rootView.findViewById(R.id.spinner_period);
		setupPeriodSpinner();

		if (getArguments().getBoolean(KEY_HIDE_SPINNER, false)) {
			typeSpinner.setVisibility(View.GONE);
			periodSpinner.setVisibility(View.GONE);
		}

		loadRanking();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setupPeriodSpinner() {
		// Starts unfocusable so the listener can recognise and skip the framework's initial
		// selection event for this spinner.
		periodSpinner.setFocusable(false);
		ArrayAdapter<RankingOption> adapter = RankingOption
				.createAdapter(getActivity(), 
						R.array.nicovideo_ranking_period_option_labels,
						R.array.nicovideo_ranking_period_option_values);
		periodSpinner.setAdapter(adapter);
		periodSpinner.setOnItemSelectedListener(spinnerListener);
	}

	private void setupTypeSpinner() {
		typeSpinner.setFocusable(false);
		ArrayAdapter<RankingOption> adapter = RankingOption
				.createAdapter(getActivity(), 
						R.array.nicovideo_ranking_type_option_labels,
						R.array.nicovideo_ranking_type_option_values);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(spinnerListener);
	}

	// OnItemSelectedListener
	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Focusability works as a per-spinner flag: the first event of each spinner only flips
			// it, so both initial events are skipped and only later picks reload.
			if (!parent.isFocusable()) {
				parent.setFocusable(true); // to ignore automatic call
			} else {
				loadRanking();
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * replace keeps only one ranking child in frame_content; the values passed are the options'
	 * value strings, not their labels.
	 */
	final void loadRanking() {
		Fragment fragment = NicovideoRankingFragment.newInstance(
				getSelectedType(), getSelectedPeriod());
		getChildFragmentManager().beginTransaction()
				.replace(R.id.frame_content, fragment)
				.commit();
	}

	private String getSelectedType() {
		// The cast assumes the adapter built by RankingOption.createAdapter holds RankingOption
		// objects.
		return ((RankingOption) typeSpinner.getSelectedItem()).value;
	}

	private String getSelectedPeriod() {
		return ((RankingOption) periodSpinner.getSelectedItem()).value;
	}
}
