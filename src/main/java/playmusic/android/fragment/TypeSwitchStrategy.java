/*
 * YouTube search mode: a video/channel radio group picks the result type, and the three filter
 * spinners are shown only for video searches. createResultFragment builds either a filtered video
 * feed or a channel list.
 */
package playmusic.android.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import info.irotocolor.listp.R;

class TypeSwitchStrategy extends SearchTypeStrategy {
	final SearchFragment owner;

	TypeSwitchStrategy(SearchFragment owner) {
		super(owner);
		this.owner = owner;
	}

	private boolean isVideoType() {
		// Read live from the radio group, so show and createResultFragment follow the current
		// choice; SearchFragment.onCheckedChanged refreshes on each change.
		return this.owner.typeGroup.getCheckedRadioButtonId() == R.id.button_type_video;
	}

	// 基底クラスの実装

	@Override
	public void show() {
		super.show();
		this.owner.typeGroup.setVisibility(View.VISIBLE);
		if (this.isVideoType()) {
			this.owner.sortSpinner.setVisibility(View.VISIBLE);
			this.owner.durationSpinner.setVisibility(View.VISIBLE);
			this.owner.dateSpinner.setVisibility(View.VISIBLE);
		} else {
			this.owner.sortSpinner.setVisibility(View.GONE);
			this.owner.durationSpinner.setVisibility(View.GONE);
			this.owner.dateSpinner.setVisibility(View.GONE);
		}
	}

	@Override
	public Fragment createResultFragment() {
		// 検索用のフラグメントを作成
		String query = this.owner.searchView.getQuery().toString();
		Fragment fragment;
		if (this.isVideoType()) {
			String orderby = this.getSortValue();
			String period = this.getDateValue();
			fragment = VideoFeedFragment.newQueryInstance(query, orderby, this.getDurationValue(), period);
			this.owner.trackScreen("VideoSearchResult");
		} else {
			// Channel results ignore the spinners and only pass on the ARG_USE_FRAGMENT flag;
			// getArguments() must be non-null.
			fragment = ChannelListFragment.newInstance(query, this.owner.getArguments().getBoolean(
					SearchFragment.ARG_USE_FRAGMENT, false));
			this.owner.trackScreen("ChannelSearchResult");
		}
		return fragment;
	}

}
