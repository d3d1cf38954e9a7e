/*
 * Maintains the search keyword history through a content provider. Clearing deletes every keyword
 * row. Saving refreshes a keyword's timestamp or inserts it, then trims the history to the limit
 * from Settings.
 */
package playmusic.android.util2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import info.irotocolor.listp.R;

import playmusic.android.provider.SearchContract;
import playmusic.android.provider.SearchKeywordContentProvider;

public class SearchKeywords {
    public static void clearSearchKeywords(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SearchKeywordContentProvider.getContentUri(context, SearchContract.KEYWORD_PATH);
        resolver.delete(uri, null, null);
    }

    public static void saveSearchKeyword(Context context, String keyword) {
        // Trimming first makes keywords that differ only in surrounding spaces map to one row.
        keyword = keyword.trim();

        ContentValues values = new ContentValues();
        // Timestamps are seconds since the epoch, not milliseconds.
        long now = System.currentTimeMillis() / 1000;
        values.put("updated", now);

        Uri uri = SearchKeywordContentProvider.getContentUri(context, SearchContract.KEYWORD_PATH);
        ContentResolver resolver = context.getContentResolver();

        int n = resolver.update(uri, values, "keyword = ?", new String[] {keyword});
        // No row matched the keyword, so a new one is created with equal created and updated
        // times.
        if (n == 0) {
            values = new ContentValues();
            values.put("created", now);
            values.put("updated", now);
            values.put("keyword", keyword);
            resolver.insert(uri, values);
        }

        // Drops keywords beyond the configured maximum
        int searchItems = Settings.getMaxSearchKeywords(context);
        // A negative limit skips trimming. Otherwise the delete condition is a string resource
        // formatted with the limit, with no bound arguments.
        if (searchItems >= 0) {
            String sql = context.getString(R.string.sqls__delete_search_tables_where, searchItems);
            resolver.delete(uri, sql, new String[0]);
        }
    }
}
