package playmusic.android.fragment.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.volley.ImageLoaderFactory;
import info.irotocolor.listp.R;
import playmusic.android.AppConfig;
import playmusic.android.activity.RelatedVideoActivity;
import playmusic.android.fragment.Lists;
import playmusic.android.fragment.RelatedVideoFragment;
import playmusic.android.fragment.RootFragment;
import playmusic.android.fragment.Screens;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The artist index: sections by initial, and an artist's videos opened in the tab or in their own
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistsFragmentTest {

    @After
    public void closeScreens() {
        Lists.closeAll();
    }

    /** The artist index in a tab, loaded. */
    private static ArtistsFragment artistsInTab(boolean useFragment) throws Exception {
        // The first argument picks where a tap opens the videos: true inside the tab, false as a
        // new activity.
        RootFragment root = Lists.tab(ArtistsFragment.class,
                ArtistsFragment.newInstance(useFragment, true).getArguments());
        ArtistsFragment artists = (ArtistsFragment) root.getCurrentChildFragment();
        // The index loads asynchronously; wait until the adapter has rows.
        Screens.waitFor(() -> artists.adapter.getCount() > 0);
        return artists;
    }

    private static List<String> names(ArtistsFragment artists) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < artists.adapter.getCount(); i++) {
            names.add(artists.adapter.getItem(i).label);
        }
        return names;
    }

    @Test
    public void theIndexByInitialAndAnArtistsVideosInTheTab() throws Exception {
        ArtistsFragment artists = artistsInTab(true);
        // Sorted by name; names that start with a digit go under "#".
        assertEquals(Arrays.asList("8th Avenue", "Aoi Kaze", "Cedar Sound", "Hoshizora", "Kestrel", "Moon Harbor",
                "Owl Street", "Tanpopo"), names(artists));
        StickyListHeadersListView list = (StickyListHeadersListView) artists.getView().findViewById(R.id.listview);
        assertEquals("#", ((TextView) artists.adapter.getHeaderView(0, null, list)).getText());
        assertEquals("T", ((TextView) artists.adapter.getHeaderView(7, null, list)).getText());
        // Kestrel and Moon Harbor differ in initial, so they fall in separate sections with
        // separate header ids.
        assertTrue(artists.adapter.getHeaderId(4) != artists.adapter.getHeaderId(5));

        RootFragment root = (RootFragment) artists.getParentFragment();
        // Position 7 is Tanpopo; the related list replaces the index as the tab's current child.
        list.getWrappedList().performItemClick(null, 7, 7);
        Lists.idle();
        assertTrue(root.getCurrentChildFragment() instanceof RelatedVideoFragment);
        assertEquals(Arrays.asList("ytTanpopo05", "ytSpringRa6"),
                Lists.items(Lists.loaded(root.getCurrentChildFragment().getView())));

        // Back comes to the index again.
        assertTrue(root.popChildBackStack());
        Lists.idle();
        assertTrue(root.getCurrentChildFragment() instanceof ArtistsFragment);
        // The index is the bottom of the tab's back stack, so there is nothing more to pop.
        assertFalse(root.popChildBackStack());
    }

    @Test
    public void anArtistsVideosInTheirOwnScreen() throws Exception {
        ArtistsFragment artists = artistsInTab(false);
        StickyListHeadersListView list = (StickyListHeadersListView) artists.getView().findViewById(R.id.listview);
        // Position 5 is Moon Harbor; the name goes to the new activity as an extra.
        list.getWrappedList().performItemClick(null, 5, 5);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Moon Harbor", next.getStringExtra(RelatedVideoActivity.extraArtistName));

        RelatedVideoActivity related = Lists.start(RelatedVideoActivity.class, next);
        assertEquals(Arrays.asList("ytSaltWind3", "ytGlassBir4"),
                Lists.items(Lists.loaded(related, R.id.frame_content)));
    }

    @Test
    public void leavingTheIndexCancelsNoOtherScreensRequest() throws Exception {
        ArtistsFragment artists = artistsInTab(false);
        RequestQueue queue = ImageLoaderFactory.getRequestQueue(RuntimeEnvironment.getApplication(),
                AppConfig.REQUEST_QUEUE_OPTION);
        // A request of another screen on the shared queue; removing the index must cancel only its
        // own requests.
        StringRequest other = new StringRequest("http://charts.example/data/mrank/us.json", null, null);
        queue.add(other);
        artists.getFragmentManager().beginTransaction().remove(artists).commit();
        Lists.idle();
        assertFalse(other.isCanceled());
    }
}
