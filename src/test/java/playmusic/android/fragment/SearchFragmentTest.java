package playmusic.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import info.irotocolor.listp.R;
import playmusic.android.activity.ChannelVideoListActivity;
import playmusic.android.entity.Channel;
import playmusic.android.entity.Video;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private SherlockFragmentActivity activity;
    private SearchFragment search;

    /** The search tab as the tab host builds it: a RootFragment holding SearchFragment. */
    @Before
    public void openSearchTab() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("useFragment", true);
        // Passed as the tab host does; the title "Search" is checked in the first test.
        args.putBoolean("setTitle", true);
        RootFragment root = Lists.tab(SearchFragment.class, args);
        activity = (SherlockFragmentActivity) root.getActivity();
        search = (SearchFragment) root.getCurrentChildFragment();
    }

    @After
    public void closeScreens() {
        Lists.closeAll();
    }

    private void submit(String keyword) {
        // false sets the text without submitting; the search button does the submit.
        search.searchView.setQuery(keyword, false);
        activity.findViewById(R.id.button_search).performClick();
        Lists.idle();
    }

    private ListView results() throws InterruptedException {
        // Waits for the results list that the search puts in frame_content.
        return Lists.loaded(activity, R.id.frame_content);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Lists.idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static List<String> labels(Spinner spinner) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < spinner.getCount(); i++) {
            labels.add(spinner.getItemAtPosition(i).toString());
        }
        return labels;
    }

    @Test
    public void youTubeVideoSearchWithFilters() throws Exception {
        assertEquals("Search", activity.getSupportActionBar().getTitle().toString());
        assertTrue(shown(R.id.segmented_control_type) && shown(R.id.spinner_sortby)
                && shown(R.id.spinner_upload_date) && shown(R.id.spinner_duration));
        // Newest first; then a change of length searches again, 4 to 20 minutes.
        search.sortSpinner.setSelection(1);
        submit("kestrel");
        assertEquals(Arrays.asList("ytNightFer2", "ytPaperLan1", "ytLowTide07"), Lists.items(results()));
        search.durationSpinner.setSelection(2);
        Lists.idle();
        assertEquals(Arrays.asList("ytPaperLan1", "ytLowTide07"), Lists.items(results()));
    }

    @Test
    public void youTubeChannelSearchOpensTheChannel() throws Exception {
        click(R.id.button_type_channel);
        assertTrue(shown(R.id.segmented_control_type));
        // A channel search hides all the video filters but keeps the type control.
        assertTrue(!shown(R.id.spinner_sortby) && !shown(R.id.spinner_upload_date) && !shown(R.id.spinner_duration));
        submit("moon");
        ListView list = results();
        assertEquals(1, list.getCount());
        Channel channel = (Channel) list.getItemAtPosition(0);
        assertEquals("Moon Harbor", channel.name);

        // Position 0 and id 0 for the only channel row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelVideoListActivity.class.getName(), started.getComponent().getClassName());
        // The channel's id and name go to the channel screen as extras.
        assertEquals("UCmoonharbor0000000000002", started.getStringExtra(ChannelVideoListActivity.extraChannelId));
        assertEquals("Moon Harbor", started.getStringExtra(ChannelVideoListActivity.extraChannelName));
    }

    @Test
    public void dailymotionSearchByUploadDate() throws Exception {
        click(R.id.button_source_dailymotion);
        // Dailymotion offers neither the type control nor a length filter.
        assertTrue(!shown(R.id.segmented_control_type) && !shown(R.id.spinner_duration));
        assertTrue(shown(R.id.spinner_sortby) && shown(R.id.spinner_upload_date));
        search.sortSpinner.setSelection(1);
        submit("lantern");
        // Non-YouTube ids carry their source as a prefix.
        assertEquals(Arrays.asList("dailymotion:x2cdr0d", "dailymotion:x2owl0a"), Lists.items(results()));
    }

    @Test
    public void niconicoSearchWithItsOwnOptions() throws Exception {
        click(R.id.button_source_nicovideo);
        // Niconico swaps in its own sort and length choices.
        assertEquals(Arrays.asList("Most viewed", "Newest", "Most commented", "Most mylisted"),
                labels(search.sortSpinner));
        assertEquals(Arrays.asList("Any length", "Under 5 minutes", "Over 20 minutes"),
                labels(search.durationSpinner));
        // Newest first, under 5 minutes: the piano medley is left out.
        search.sortSpinner.setSelection(1);
        search.durationSpinner.setSelection(1);
        submit("pop");
        assertEquals(Arrays.asList("nicovideo:so1005", "nicovideo:sm1003", "nicovideo:sm1001"), Lists.items(results()));

        // Back on YouTube the form has its own spinners again.
        click(R.id.button_source_youtube);
        // Four YouTube lengths against niconico's three show the spinner was refilled.
        assertEquals(4, search.durationSpinner.getCount());
        assertEquals("Any length", search.durationSpinner.getItemAtPosition(0).toString());
    }

    /** Waits for the keyword loader to hand over n keywords, and opens the history. */
    private AlertDialog history(int n) throws Exception {
        // Waiting on the count avoids reading a cursor left over from before the last search.
        Screens.waitFor(() -> search.keywordCursor != null && search.keywordCursor.getCount() == n);
        click(R.id.button_keyword_history);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Dialogs hand a button's click on through the main looper. */
    private static void press(android.app.Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        Lists.idle();
    }

    private static List<String> keywords(AlertDialog dialog) {
        ListAdapter adapter = dialog.getListView().getAdapter();
        List<String> keywords = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Cursor c = (Cursor) adapter.getItem(i);
            keywords.add(c.getString(c.getColumnIndex("keyword")));
        }
        return keywords;
    }

    @Test
    public void keywordHistorySavedReusedAndCleared() throws Exception {
        submit("kestrel");
        // Keywords are stamped to the second.
        Thread.sleep(1000);
        submit("moon");
        AlertDialog dialog = history(2);
        assertEquals(Arrays.asList("moon", "kestrel"), keywords(dialog));

        // Row 1 is "kestrel"; picking it fills the query and searches again.
        shadowOf(dialog).clickOnItem(1);
        Lists.idle();
        assertEquals("kestrel", search.searchView.getQuery().toString());
        assertEquals(3, results().getCount());

        // Clearing asks first: cancel keeps the history, confirming empties it.
        press(history(2), DialogInterface.BUTTON_POSITIVE);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Reusing "kestrel" stamped it anew, so it now comes before "moon".
        assertEquals(Arrays.asList("kestrel", "moon"), keywords(history(2)));

        press(history(2), DialogInterface.BUTTON_POSITIVE);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("The keyword history was cleared", ShadowToast.getTextOfLatestToast());
        // Arrays.asList() is empty: the confirmed clear removed every keyword.
        assertEquals(Arrays.asList(), keywords(history(0)));
    }

    @Test
    public void anEmptyKeywordSearchesNothing() throws Exception {
        submit("");
        submit("   ");
        // No results fragment was ever added: blank and spaces-only keywords do not search.
        assertNull(search.getChildFragmentManager().findFragmentById(R.id.frame_content));
        // Nor are they saved to the history.
        assertEquals(0, history(0).getListView().getAdapter().getCount());
    }

    @Test
    public void noResultsSaySo() throws Exception {
        // Nothing in the catalogue is from this week.
        search.dateSpinner.setSelection(2);
        submit("kestrel");
        ListView list = results();
        assertEquals(0, list.getCount());
        assertEquals("Nothing found.", Lists.emptyText(list));
    }

    @Test
    public void aFailedRequestSaysSo() throws Exception {
        // The search API answers 503 until the stand-in is put back.
        HttpServer[] servers = (HttpServer[]) System.getProperties().get("stubs.StubServer");
        // Every server in the stubs.StubServer property answers /api/ with 503 and no body.
        for (HttpServer server : servers) {
            server.createContext("/api/", exchange -> {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            });
        }
        try {
            click(R.id.button_source_nicovideo);
            submit("pop");
            ListView list = results();
            assertEquals(0, list.getCount());
            // A failed request has its own empty text, distinct from "Nothing found.".
            assertEquals("Could not load the list.", Lists.emptyText(list));
        } finally {
            for (HttpServer server : servers) {
                server.removeContext("/api/");
            }
        }
    }
}
