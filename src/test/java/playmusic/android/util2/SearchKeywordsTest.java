package playmusic.android.util2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import playmusic.android.provider.SearchContract;
import playmusic.android.provider.SearchKeywordContentProvider;

@RunWith(RobolectricTestRunner.class)
public class SearchKeywordsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private List<String> keywords() {
        Cursor c = context.getContentResolver().query(
                SearchKeywordContentProvider.getContentUri(context, SearchContract.KEYWORD_PATH),
                new String[] { "keyword" }, null, null, "_id");
        List<String> keywords = new ArrayList<String>();
        while (c.moveToNext()) {
            keywords.add(c.getString(0));
        }
        c.close();
        return keywords;
    }

    @Test
    public void keywordsAreSavedOnceAndCleared() {
        SearchKeywords.saveSearchKeyword(context, "piano");
        // Surrounding spaces are trimmed, so " piano " repeats "piano" and adds no row.
        SearchKeywords.saveSearchKeyword(context, " piano ");
        SearchKeywords.saveSearchKeyword(context, "guitar");
        // The duplicate leaves "piano" ahead of "guitar", in first-save order.
        assertEquals(List.of("piano", "guitar"), keywords());

        SearchKeywords.clearSearchKeywords(context);
        assertEquals(List.of(), keywords());
    }

    @Test
    public void onlyTheNewestKeywordsUpToTheMaximumAreKept() {
        Settings.getPrefs(context).edit().putInt(Settings.KEY_MAX_SEARCH_KEYWORDS, 2).commit();
        for (String keyword : new String[] { "a", "b", "c", "d" }) {
            SearchKeywords.saveSearchKeyword(context, keyword);
        }
        // With a maximum of 2, saving four keywords keeps only the two newest.
        assertEquals(List.of("c", "d"), keywords());

        // A negative maximum means no limit: c and d stay and e, f and g are all added.
        Settings.getPrefs(context).edit().putInt(Settings.KEY_MAX_SEARCH_KEYWORDS, -1).commit();
        for (String keyword : new String[] { "e", "f", "g" }) {
            SearchKeywords.saveSearchKeyword(context, keyword);
        }
        assertEquals(List.of("c", "d", "e", "f", "g"), keywords());
    }
}
