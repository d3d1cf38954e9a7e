/*
 * Lets the user choose a video source and shows that source's ranking screen in the child frame.
 * onCreateView binds a VideoSourceSelector to the layout, registers this fragment as its listener
 * and loads the current source; each later onSourceSelected callback repeats that load. The
 * selector is released and dropped when the view is destroyed.
 */
package playmusic.android.fragment.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.irotocolor.listp.R;

import playmusic.android.entity.Category;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.util2.VideoSourceListener;
import playmusic.android.util2.VideoSourceSelector;
import playmusic.android.util2.VideoSources;

public class RankingSourceFragment extends BaseFragment 
implements VideoSourceListener {

	private static final String TAG = RankingSourceFragment.class.getSimpleName();

	private VideoSourceSelector sourceSelector;

	private static final String KEY_FROM_TOP_FRAGMENT = "fromTopFragment";

	public static RankingSourceFragment newInstance(boolean fromTopFragment) {
		RankingSourceFragment f = new RankingSourceFragment();
		Bundle args = new Bundle();
		args.putBoolean(KEY_FROM_TOP_FRAGMENT, fromTopFragment);
		f.setArguments(args);
		return f;
	}

	/**
	 * An empty bundle keeps getArguments() non-null, so fromTopFragment reads as false.
	 */
	public static RankingSourceFragment createDefault() {
		RankingSourceFragment f = new RankingSourceFragment();
		f.setArguments(new Bundle());
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_ranking_video_source_select, container, false);
		
		sourceSelector = new VideoSourceSelector(getActivity(), true);
		sourceSelector.bind(rootView);
		sourceSelector.setListener(this);
		loadSourceFragment();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Released before super.onDestroyView and then nulled so no reference to it outlives the
		// view.
		sourceSelector.release();
		sourceSelector = null;
		super.onDestroyView();
	}

	@Override
	public void onSourceSelected(Category category) {
		loadSourceFragment();
	}

	private void loadSourceFragment() {
		Category category = sourceSelector.getSelectedSource();
		// fromTopFragment is forwarded as the third argument for YouTube and Dailymotion, where
		// for Dailymotion it is hideSpinners, and as hideSpinner for Nicovideo.
		boolean fromTopFragment = getArguments().getBoolean(KEY_FROM_TOP_FRAGMENT, false);
		BaseFragment fragment = null;

		if (VideoSources.isYoutube(category, getActivity())) {
			fragment = VideoRankingFragment.newInstance(true, true, fromTopFragment);
		} else if (VideoSources.isDailymotion(category, getActivity())) {
			fragment = DailyMotionRankingSelectFragment.newDailyMotionInstance(true, true, fromTopFragment);
		} else if (VideoSources.isNicovideo(category, getActivity())) {
			fragment = NicovideoRankingSelectFragment.newInstance(fromTopFragment);
		}

		// A category matching none of the three sources leaves the current child in place.
		if (fragment != null) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.frame_content, fragment)
					.commit();
		}
	}
}
