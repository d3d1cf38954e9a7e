package playmusic.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheContentProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void eachTableReportsItsOwnTypes() {
        // Every table reports a dir type for its collection URI and an item type once an id is
        // appended.
        for (VideoCacheTable table : VideoCacheTable.values()) {
            Uri dir = VideoCacheContentProvider.getContentUri(context, table);
            assertEquals("vnd.android.cursor.dir/vnd.playmusic." + table.tableName, resolver.getType(dir));
            // Any appended number makes an item URI; the row need not exist.
            assertEquals("vnd.android.cursor.item/vnd.playmusic." + table.tableName,
                    resolver.getType(dir.buildUpon().appendPath("7").build()));
        }
        assertEquals("vnd.android.cursor.dir/vnd.playmusic.search_keywords", resolver.getType(
                SearchKeywordContentProvider.getContentUri(context, SearchContract.KEYWORD_PATH)));
    }

    @Test
    public void unknownUrisAreRefused() {
        // Each provider refuses an unknown table and the other provider's paths.
        Uri[] unknown = {
                VideoCacheContentProvider.getContentUri(context, "no_such_table"),
                VideoCacheContentProvider.getContentUri(context, SearchContract.KEYWORD_PATH),
                SearchKeywordContentProvider.getContentUri(context, VideoCacheContract.CONTENT_PATH),
        };
        // Both getType and query throw IllegalArgumentException for these URIs rather than
        // returning null.
        for (Uri uri : unknown) {
            try {
                resolver.getType(uri);
                fail("type of " + uri);
            } catch (IllegalArgumentException expected) {
            }
            try {
                resolver.query(uri, null, null, null, null);
                fail("query of " + uri);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void anItemUriQueriesItsRowAlone() {
        Uri[] tables = {
                VideoCacheContentProvider.getContentUri(context, PlaylistContract.CONTENT_PATH),
                SearchKeywordContentProvider.getContentUri(context, SearchContract.KEYWORD_PATH),
        };
        for (Uri table : tables) {
            ContentValues values = new ContentValues();
            // Playlist rows are named by name, keyword rows by keyword.
            values.put(table.equals(tables[0]) ? "name" : "keyword", "first");
            Uri first = resolver.insert(table, values);
            values.put(table.equals(tables[0]) ? "name" : "keyword", "second");
            resolver.insert(table, values);
            // The first row's URI returns that row alone, though the table holds two rows.
            Cursor c = resolver.query(first, null, null, null, null);
            assertEquals(table.toString(), 1, c.getCount());
            c.close();
        }
    }
}
