/*
 * Positive-button handler of the keyword-history dialog; instead of clearing directly, it opens
 * SearchFragment's confirmation dialog.
 */
package playmusic.android.fragment;

import android.content.DialogInterface;

class KeywordHistoryDialogListener implements DialogInterface.OnClickListener {
	final SearchFragment fragment;

	KeywordHistoryDialogListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE)
			this.fragment.clearKeywordHistory();
	}

}
