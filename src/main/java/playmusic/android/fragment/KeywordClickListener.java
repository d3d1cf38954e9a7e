/*
 * Turns a tap in the keyword-history list into a search by reading the tapped row's keyword and
 * submitting it to the search view.
 */
package playmusic.android.fragment;

import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;

class KeywordClickListener implements DialogInterface.OnClickListener {
	final SearchFragment fragment;
	final Cursor cursor;

	KeywordClickListener(SearchFragment fragment, Cursor cursor) {
		this.fragment = fragment;
		this.cursor = cursor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Cursor cursor = this.cursor;
		// which is the tapped list position, used as the cursor row; the cursor must expose a
		// "keyword" column.
		if (cursor.moveToPosition(which)) {
			String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
			if (keyword != null)
				keyword = keyword.trim();
			// Null, empty or all-whitespace keywords are ignored; passing true submits the query,
			// which reaches SearchFragment.onQueryTextSubmit.
			if (!TextUtils.isEmpty(keyword) && this.fragment.searchView != null)
				this.fragment.searchView.setQuery(keyword, true);
		}
	}

}
