/*
 * Dailymotion search mode chosen by SearchFragment.createStrategy: it shows the sort and date
 * spinners and turns the query and filter values into a DailymotionFeedFragment.
 */
package playmusic.android.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

class ChannelSearchStrategy extends SearchTypeStrategy {
	final SearchFragment owner;

	ChannelSearchStrategy(SearchFragment owner) {
		super(owner);
		this.owner = owner;
	}

	// 基底クラスの実装

	@Override
	public void show() {
		// The base show hides all spinners first, so only sort and date are made visible again.
		super.show();
		this.owner.sortSpinner.setVisibility(View.VISIBLE);
		this.owner.dateSpinner.setVisibility(View.VISIBLE);
	}

	@Override
	public Fragment createResultFragment() {
		// 検索用のフラグメントを作成
		String query = this.owner.searchView.getQuery().toString();
		String orderby = this.getSortValue();
		String period = this.getDateValue();
		Fragment fragment = DailymotionFeedFragment.newInstance(query, orderby, this.getDurationValue(), period);
		this.owner.trackScreen("VideoSearchResult");
		return fragment;
	}
}
