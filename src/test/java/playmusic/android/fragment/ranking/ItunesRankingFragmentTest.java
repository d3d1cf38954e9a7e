package playmusic.android.fragment.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import info.irotocolor.listp.R;
import playmusic.android.entity.IdentifiedItem;
import playmusic.android.fragment.Lists;
import playmusic.android.fragment.RelatedVideoFragment;
import playmusic.android.fragment.RootFragment;
import tin.app.activitys.RankingFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class ItunesRankingFragmentTest {

    private static RankingFragmentActivity startChart() {
        return Lists.start(RankingFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RankingFragmentActivity.class));
    }

    @After
    public void closeScreens() {
        Lists.closeAll();
    }

    /** A touch, as the screen waits for one before it takes a choice as the user's. */
    private static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        // DOWN then CANCEL counts as a touch without producing a click.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
    }

    @Test
    public void countryChartByRankRangeAndCountry() throws Exception {
        RankingFragmentActivity activity = startChart();
        // Starts on the device's country chart, ranks 1 to 50.
        ListView list = Lists.loaded(activity, R.id.frame_content);
        // The device's country (US), ranks 1 to 50.
        assertEquals(Arrays.asList("1 Salt Wind", "2 Paper Lanterns", "3 Orange Bicycle", "4 Low Tide",
                "5 Forest Floor"), Lists.items(list));
        assertTrue(Lists.thumbnailShown(list));
        assertEquals("Charts by country", activity.getSupportActionBar().getTitle().toString());

        Spinner countries = (Spinner) activity.findViewById(R.id.spinner_country);
        // Without this touch the selection below would not be taken as the user's and no reload
        // would follow.
        touch(countries);
        countries.setSelection(indexOf(countries, "JP"));
        // The country change reloads asynchronously.
        Lists.idle();
        list = Lists.loaded(activity, R.id.frame_content);
        assertEquals(Arrays.asList("1 Dandelion Song", "2 Hanabi Night", "3 Paper Lanterns", "4 Orange Bicycle",
                "5 Spring Rain Dance", "6 Lantern Light"), Lists.items(list));

        // Ranks 51 to 100 of a chart of six: an empty list that says so.
        View rank51 = activity.findViewById(R.id.button_rank51);
        // The rank buttons also wait for a touch before a click counts.
        touch(rank51);
        rank51.performClick();
        list = Lists.loaded(activity, R.id.frame_content);
        // The JP chart has six tracks, so ranks 51 to 100 are empty and the empty text says so.
        assertEquals(0, list.getCount());
        assertEquals("Nothing found.", Lists.emptyText(list));
    }

    @Test
    public void aTrackTappedShowsItsVideos() throws Exception {
        RankingFragmentActivity activity = startChart();
        ListView list = Lists.loaded(activity, R.id.frame_content);
        // Position 0 is "Salt Wind"; its videos replace the chart in the same frame.
        list.performItemClick(null, 0, 0);
        Lists.idle();
        // "Salt Wind" by Moon Harbor, in place of the chart.
        list = Lists.loaded(activity, R.id.frame_content);
        assertEquals(Arrays.asList("ytSaltWind3"), Lists.items(list));
    }

    @Test
    public void aTrackTappedInTheRankingTabShowsItsVideosInTheTab() throws Exception {
        // In a tab, the related videos are pushed as a child fragment and Back returns to the
        // chart.
        RootFragment root = Lists.tab(ItunesRankingFragment.class,
                ItunesRankingFragment.newInstance(true, true).getArguments());
        ListView list = Lists.loaded(root.getActivity(), R.id.frame_content);
        // Position 1 is "Paper Lanterns".
        list.performItemClick(null, 1, 1);
        Lists.idle();
        assertTrue(root.getCurrentChildFragment() instanceof RelatedVideoFragment);
        assertEquals(Arrays.asList("ytPaperLan1"), Lists.items(Lists.loaded(root.getCurrentChildFragment().getView())));

        assertTrue(root.popChildBackStack());
        Lists.idle();
        assertTrue(root.getCurrentChildFragment() instanceof ItunesRankingFragment);
    }

    @Test
    public void aGenreOfTheListOpensItsChart() throws Exception {
        ListView genres = genreList();
        assertEquals("Pop", genres.getItemAtPosition(0));
        genres.performItemClick(null, 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pop carries genre code 14; the default of 0 would mean the extra was missing.
        assertEquals(14, next.getIntExtra("genreCode", 0));

        RankingFragmentActivity chart = Lists.start(RankingFragmentActivity.class, next);
        assertEquals(Arrays.asList("1 Paper Lanterns", "2 Orange Bicycle"),
                Lists.items(Lists.loaded(chart, R.id.frame_content)));
    }

    /** The genre list as the category tab holds it, under a tab's root fragment. */
    private static ListView genreList() throws Exception {
        // The genre list sits under a tab's root fragment, as in the category tab.
        RootFragment root = Lists.tab(ItunesGenreListFragment.class, new Bundle());
        assertTrue(root.getCurrentChildFragment() instanceof ItunesGenreListFragment);
        return (ListView) root.getActivity().findViewById(R.id.listview);
    }

    /**
     * Position of the item whose id is the given code; it throws rather than return -1, so an
     * absent code fails here.
     */
    static int indexOf(Spinner spinner, String code) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((IdentifiedItem) spinner.getItemAtPosition(i)).id.equals(code)) {
                return i;
            }
        }
        throw new AssertionError(code);
    }
}
