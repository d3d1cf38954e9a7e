package playmusic.android.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseVideoListFragmentTest {

    @After
    public void closeScreens() {
        Lists.closeAll();
    }

    @Test
    public void noVideosFoundSaysSo() throws Exception {
        ListView list = Lists.loaded(Lists.host(RelatedVideoFragment.newArtistInstance("Nobody Known")),
                android.R.id.content);
        assertEquals(0, list.getCount());
        assertEquals("Nothing found.", Lists.emptyText(list));
    }

    @Test
    public void aFeedThatFailsSaysSo() throws Exception {
        ListView list = Lists.loaded(Lists.host(VideoFeedFragment.newChannelInstance(null,
                "https://www.googleapis.com/youtube/v3/playlists?key=k")), android.R.id.content);
        assertEquals(0, list.getCount());
        assertEquals("Could not load the list.", Lists.emptyText(list));
    }
}
