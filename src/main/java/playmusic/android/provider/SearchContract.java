/*
 * Re-exports the SEARCH_KEYWORDS table name, content URI and MIME types as static constants for
 * code that uses this contract.
 */
package playmusic.android.provider;

import android.net.Uri;

public class SearchContract implements KeywordContractBase {

	public static final String tableName = ContentTable.SEARCH_KEYWORDS.tableName;
	public static final Uri contentUri = ContentTable.SEARCH_KEYWORDS.contentUri;
	public static final String dirMimeType = ContentTable.SEARCH_KEYWORDS.dirMimeType;
	public static final String itemMimeType = ContentTable.SEARCH_KEYWORDS.itemMimeType;
	
}
