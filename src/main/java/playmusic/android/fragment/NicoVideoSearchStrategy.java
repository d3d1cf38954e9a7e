/*
 * Niconico search mode: it shows the sort, date and duration spinners and fills them with its own
 * RankingOption adapters built from label and value resource arrays. Because SearchFragment caches
 * one strategy per source, the adapters are created once and reused each time this source is shown
 * again. createResultFragment then reads the chosen option values and builds a
 * VideoRankingFragment.
 */
package playmusic.android.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;

import info.irotocolor.listp.R;

import playmusic.android.widget.RankingOption;

class NicoVideoSearchStrategy extends SearchTypeStrategy {
	private ArrayAdapter<RankingOption> sortAdapter;
	private ArrayAdapter<RankingOption> timeAdapter;
	private ArrayAdapter<RankingOption> durationAdapter;
	final SearchFragment owner;

	NicoVideoSearchStrategy(SearchFragment owner) {
		super(owner);
		this.owner = owner;
	}

	// 基底クラスの実装

	@Override
	public void show() {
		super.show();
		this.owner.sortSpinner.setVisibility(View.VISIBLE);
		this.owner.dateSpinner.setVisibility(View.VISIBLE);
		this.owner.durationSpinner.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyAdapters() {
		// Adapters are built on the first show, when the fragment's activity is available, and are
		// kept for later shows.
		if (this.sortAdapter == null)
			this.sortAdapter = RankingOption.createAdapter(this.owner.getActivity(),
					R.array.nicovideo_sort_option_labels, R.array.nicovideo_sort_option_values);
		if (this.timeAdapter == null)
			this.timeAdapter = RankingOption.createAdapter(this.owner.getActivity(),
					R.array.nicovideo_time_option_labels, R.array.nicovideo_time_option_values);
		if (this.durationAdapter == null)
			this.durationAdapter = RankingOption.createAdapter(this.owner.getActivity(),
					R.array.nicovideo_duration_option_labels, R.array.nicovideo_duration_option_values);
		// ソートタイプ検索項目
		if (this.owner.sortSpinner.getAdapter() != this.sortAdapter) {
			this.owner.sortSpinner.setFocusable(false);
			this.owner.sortSpinner.setAdapter(this.sortAdapter);
		}
		// 更新日時検索項目
		if (this.owner.dateSpinner.getAdapter() != this.timeAdapter) {
			this.owner.dateSpinner.setFocusable(false);
			this.owner.dateSpinner.setAdapter(this.timeAdapter);
		}
		// 動画長検索項目
		if (this.owner.durationSpinner.getAdapter() != this.durationAdapter) {
			this.owner.durationSpinner.setFocusable(false);
			this.owner.durationSpinner.setAdapter(this.durationAdapter);
		}
	}

	@Override
	public Fragment createResultFragment() {
		// 検索用のフラグメントを作成
		String query = this.owner.searchView.getQuery().toString();
		String orderby = this.getSortValue();
		String period = this.getDateValue();
		Fragment fragment = VideoRankingFragment.newInstance(query, orderby, this.getDurationValue(), period);
		this.owner.trackScreen("VideoSearchResult");
		return fragment;
	}
}
