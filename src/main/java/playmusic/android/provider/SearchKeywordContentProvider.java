/*
 * Specialises the base provider for the search keyword table, using the package name plus
 * ".search-keyword" as its authority. initUriMatcher registers the collection and row patterns for
 * SEARCH_KEYWORDS. isValidCode accepts the codes of any ContentTable constant, and
 * getMimeTypeForCode turns a code into that table's MIME type.
 */
package playmusic.android.provider;

import android.content.Context;
import android.net.Uri;

public class SearchKeywordContentProvider extends BaseSqliteProvider {

	private static final String tag = SearchKeywordContentProvider.class.getSimpleName();

	private static final String searchKeywordSuffix = ".search-keyword";

	/**
	 * Static, so callers without a provider instance get the same authority that getAuthority
	 * returns, e.g. rebuilding SearchContract.contentUri onto it.
	 */
	public static Uri buildSearchUri(Context context, Uri uri) {
		return uri.buildUpon().authority(getSearchAuthority(context)).build();
	}

	public static Uri getContentUri(Context context, String path) {
		return Uri.parse("content://" + getSearchAuthority(context) + "/" + path);
	}

	private static String getSearchAuthority(Context context){
		return context.getPackageName() + searchKeywordSuffix;
	}
	
	@Override
	protected String getMimeTypeForCode(int code) {
		// Only the first table is consulted.
		ContentTable[] values = ContentTable.values();
		String mimeType = null;
		if (0 < values.length) {
			ContentTable table = values[0];
			// Code 0 yields the dir type, 1 the item type, and anything else null, which getType
			// turns into an IllegalArgumentException.
			mimeType = (code == table.collectionCode) ? table.dirMimeType
					: (code == table.itemCode) ? table.itemMimeType : null;
		}
		return mimeType;
	}

	@Override
	protected void initUriMatcher() {
		String authority = getAuthority();
		uriMatcher.addURI(authority, ContentTable.SEARCH_KEYWORDS.tableName, ContentTable.SEARCH_KEYWORDS.collectionCode);
		uriMatcher.addURI(authority, ContentTable.SEARCH_KEYWORDS.tableName+"/#", ContentTable.SEARCH_KEYWORDS.itemCode);
	}

	@Override
	protected String getAuthority() {
		// Must match the suffix used by the static helpers above, or URIs built there would not
		// match the registered patterns.
		return super.getAuthority() + searchKeywordSuffix;
	}

	@Override
	protected boolean isValidCode(int code) {
		for(ContentTable table : ContentTable.values()){
			if (code == table.collectionCode || code == table.itemCode) {
				return true;
			}
		}
		return false;
	}
}
