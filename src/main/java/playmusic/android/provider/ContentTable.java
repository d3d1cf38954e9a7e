/*
 * Defines each content table once and derives everything else from its enum position: the table
 * name, the matcher codes for collection and row URIs, a content URI and its MIME types.
 */
package playmusic.android.provider;

import android.net.Uri;

import java.util.Locale;

public enum ContentTable {
	
	SEARCH_KEYWORDS,
	;
	
	final String tableName;
	final int collectionCode;
	final int itemCode;

	public final Uri contentUri;
	public final String itemMimeType;
	public final String dirMimeType;
	
	private ContentTable() {
		tableName = name().toLowerCase(Locale.ENGLISH);
		// Codes step by ten per ordinal, e.g. ordinal 0 gives 0 for the collection and 1 for a
		// row.
		collectionCode = ordinal() * 10;
		itemCode = (ordinal() * 10) + 1;
		// The authority part is replaced later through withAuthority or buildSearchUri.
		contentUri = Uri.parse("content://authority/" + tableName);
		itemMimeType = "vnd.android.cursor.item/vnd.playmusic." + tableName;
		dirMimeType = "vnd.android.cursor.dir/vnd.playmusic." + tableName;
	}
	
}
