/*
 * Keyword-only search mode shared by several sources: no filters are shown, and the results
 * fragment gets the query plus a per-source option string looked up from resources.
 */
package playmusic.android.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import playmusic.android.entity.Category;

class VideoSearchStrategy extends SearchTypeStrategy {
	final SearchFragment owner;
	private Category entity;

	public VideoSearchStrategy(SearchFragment owner, Category entity) {
		super(owner);
		this.owner = owner;
		this.entity = entity;
	}

	/**
	 * 各動画ソースの検索オプションを返します。
	 * 
	 * @return 動画ソースの検索オプション
	 */
	private String getVideoQueryHint() {
		String option = null;
		if (this.entity != null) {
			// The resource name is built from the source code, e.g. code "abc" looks up string
			// video_query_option_abc; getIdentifier returns 0 when no such resource exists,
			// leaving the hint null.
			String name = "video_query_option_" + this.entity.code;
			int id = this.owner.getResources().getIdentifier(name, "string",
					this.owner.getActivity().getPackageName());
			if (id > 0)
				option = this.owner.getString(id);
		}
		return option;
	}

	// 基底クラスの実装

	@Override
	public void show() {
		super.show();
		this.owner.filterLayout.setVisibility(View.GONE);
	}

	@Override
	public Fragment createResultFragment() {
		// 検索用のフラグメントを作成
		String hint = getVideoQueryHint();
		String query = this.owner.searchView.getQuery().toString();
		Fragment fragment = VideoFeedFragment.newFullSearchInstance(7, hint,
				query, null, null, null, null);
		this.owner.trackScreen("VideoSearchResult");
		return fragment;
	}
}
