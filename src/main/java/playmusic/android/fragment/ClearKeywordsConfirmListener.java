/*
 * Handles the clear-history confirmation dialog: on the positive button it deletes all saved
 * search keywords and shows a completion toast.
 */
package playmusic.android.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import info.irotocolor.listp.R;

import playmusic.android.util2.SearchKeywords;

class ClearKeywordsConfirmListener implements DialogInterface.OnClickListener {
	final SearchFragment fragment;

	ClearKeywordsConfirmListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The same listener is attached to the negative button, which falls through here and does
		// nothing.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			SearchKeywords.clearSearchKeywords(this.fragment.getActivity());
			Toast.makeText(this.fragment.getActivity(), R.string.delete_keyword_history_complete,
					Toast.LENGTH_SHORT).show();
		}
	}

}
