/*
 * Click handler for the search screen's history and search buttons, dispatched by view id.
 */
package playmusic.android.fragment;

import android.view.View;

import info.irotocolor.listp.R;

class SearchClickListener implements View.OnClickListener {
	final SearchFragment fragment;

	SearchClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.button_keyword_history)
			this.fragment.showKeywordHistory();
		else if (id == R.id.button_search) {
			// SearchViewの送信ボタン押下と同等の動作をさせる
			this.fragment.searchView.setQuery(this.fragment.searchView.getQuery(), true);
		}
	}

}
