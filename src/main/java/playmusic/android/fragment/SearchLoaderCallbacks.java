/*
 * Loads the saved search keywords through a CursorLoader and hands the cursor to
 * SearchFragment.keywordCursor for the history dialog.
 */
package playmusic.android.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import playmusic.android.provider.SearchContract;
import playmusic.android.provider.SearchKeywordContentProvider;

class SearchLoaderCallbacks implements LoaderCallbacks<Cursor> {
	final SearchFragment fragment;

	SearchLoaderCallbacks(SearchFragment fragment) {
		this.fragment = fragment;
	}

	public void setKeywordCursor(Loader<Cursor> loader, Cursor data) {
		this.fragment.keywordCursor = data;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// All columns are queried and ordered by the updated column, newest first, so the history
		// dialog lists recent keywords at the top.
		Uri uri = SearchKeywordContentProvider.getContentUri(this.fragment.getActivity(), SearchContract.KEYWORD_PATH);
		CursorLoader loader = new CursorLoader(this.fragment.getActivity(), uri, null, null, null, "updated DESC");
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		setKeywordCursor(loader, cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clearing the reference on reset keeps the history dialog from using a cursor the loader
		// is releasing.
		this.fragment.keywordCursor = null;
	}

}
