/*
 * Base search mode shared by every strategy. show resets the form to a bare state with all
 * spinners hidden and then calls applyAdapters, which subclasses may override. The get*Value
 * methods turn the current spinner selections into request parameters for the result fragments.
 */
package playmusic.android.fragment;

import android.view.View;

import playmusic.android.widget.RankingOption;

abstract class SearchTypeStrategy implements SearchStrategy {
	final SearchFragment owner;

	SearchTypeStrategy(SearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void show() {
		// Subclasses call this first and then make their own controls visible again, so every mode
		// starts from the same hidden state.
		this.owner.formLayout.setVisibility(View.VISIBLE);
		this.owner.typeGroup.setVisibility(View.GONE);
		this.owner.sortSpinner.setVisibility(View.GONE);
		this.owner.durationSpinner.setVisibility(View.GONE);
		this.owner.dateSpinner.setVisibility(View.GONE);
		this.applyAdapters();
	}

	/** Spinnerに適切なアダプターを適用します。 */
	protected void applyAdapters() {
		// 検索ソート項目
		if (this.owner.sortSpinner.getAdapter() != this.owner.sortAdapter) {
			this.owner.sortSpinner.setFocusable(false);
			this.owner.sortSpinner.setAdapter(this.owner.sortAdapter);
		}
		// 動画長項目
		if (this.owner.durationSpinner.getAdapter() != this.owner.durationAdapter) {
			this.owner.durationSpinner.setFocusable(false);
			this.owner.durationSpinner.setAdapter(this.owner.durationAdapter);
		}
		// 更新日項目
		if (this.owner.dateSpinner.getAdapter() != this.owner.dateAdapter) {
			this.owner.dateSpinner.setFocusable(false);
			this.owner.dateSpinner.setAdapter(this.owner.dateAdapter);
		}
	}

	/**
	 * 現在選択されているソート項目のAPIパラメータを返します。
	 * 
	 * @return ソート項目に対応するAPIパラメータ
	 */
	protected String getSortValue() {
		Object item = this.owner.sortSpinner.getSelectedItem();
		String orderby;
		// RankingOption items carry their own value; otherwise the position selects a fixed
		// parameter, e.g. position 2 gives "viewCount", while no selection (position -1) or any
		// position past 3 gives null.
		if (item instanceof RankingOption)
			orderby = ((RankingOption)item).value;
		else {
			switch (this.owner.sortSpinner.getSelectedItemPosition()) {
				case 0:
					orderby = "relevance";
					break;
				case 1:
					orderby = "date";
					break;
				case 2:
					orderby = "viewCount";
					break;
				case 3:
					orderby = "rating";
					break;
				default:
					orderby = null;
					break;
			}
		}
		return orderby;
	}

	/**
	 * 現在選択されている動画長項目のAPIパラメータを返します。
	 * 
	 * @return 動画長項目に対応するAPIパラメータ
	 */
	protected String getDurationValue() {
		Object item = this.owner.durationSpinner.getSelectedItem();
		String duration;
		if (item instanceof RankingOption)
			duration = ((RankingOption)item).value;
		else {
			// The same mapping for duration: 0 is any, 1 short, 2 medium, 3 long, and anything
			// else null.
			switch (this.owner.durationSpinner.getSelectedItemPosition()) {
				case 0:
					duration = "any";
					break;
				case 1:
					duration = "short";
					break;
				case 2:
					duration = "medium";
					break;
				case 3:
					duration = "long";
					break;
				default:
					duration = null;
			}
		}
		return duration;
	}

	/**
	 * 現在選択されている更新日項目のAPIパラメータを返します。
	 * 
	 * @return 更新日項目に対応するAPIパラメータ
	 */
	protected String getDateValue() {
		Object item = this.owner.dateSpinner.getSelectedItem();
		String date;
		if (item instanceof RankingOption)
			date = ((RankingOption)item).value;
		else {
			// For example, position 3 maps to "this_month"; out-of-range or missing selections
			// give null.
			switch (this.owner.dateSpinner.getSelectedItemPosition()) {
				case 0:
					date = "all_time";
					break;
				case 1:
					date = "today";
					break;
				case 2:
					date = "this_week";
					break;
				case 3:
					date = "this_month";
					break;
				default:
					date = null;
					break;
			}
		}
		return date;
	}

}
