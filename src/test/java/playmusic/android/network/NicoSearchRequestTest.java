package playmusic.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static playmusic.android.network.VolleyCall.ids;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import playmusic.android.entity.NicovideoVideo;
import playmusic.android.entity.VideoPage;
import playmusic.android.nicovideo.NicoVideoSource;
import playmusic.android.nicovideo.SourceRegistry;

@RunWith(RobolectricTestRunner.class)
public class NicoSearchRequestTest {

    /**
     * The registry outlives a single test, so the source is registered only when no earlier test
     * has done it.
     */
    @Before
    public void registerSource() {
        // as the application does; the parser names its videos after the registered source
        if (SourceRegistry.getInstance().findSourceById("nicovideo") == null) {
            SourceRegistry.getInstance().register(new NicoVideoSource(null, true));
        }
    }

    /**
     * One VolleyCall serves as both listeners, so an error answer leaves the returned page null.
     */
    private static VideoPage search(Consumer<NicoSearchBuilder> setup) throws Exception {
        VolleyCall<VideoPage> call = new VolleyCall<VideoPage>();
        NicoSearchBuilder builder = new NicoSearchBuilder(call, call);
        setup.accept(builder);
        return call.run(builder.build()).result;
    }

    @Test
    public void searchSortsAndReadsTheHits() throws Exception {
        VideoPage page = search(b -> b.setQuery("cover").setSortBy("view_counter"));
        assertEquals("[nicovideo:sm1003, nicovideo:sm1002]", ids(page).toString());
        assertEquals(2, page.totalResults);
        NicovideoVideo first = (NicovideoVideo) page.videos.get(0);
        assertEquals("たんぽぽの歌 踊ってみた", first.title);
        assertEquals(271, first.durationSeconds);
        assertEquals(230000, first.viewCount);
        assertEquals(5400, first.mylistCount);
        assertTrue(first.thumbnailUrl.endsWith("sm1003"));

        // The same two hits, with ascending reversing their order.
        page = search(b -> b.setQuery("cover").setSortBy("view_counter").setAscending(true));
        assertEquals("[nicovideo:sm1002, nicovideo:sm1003]", ids(page).toString());
    }

    @Test
    public void filtersAndPagesAndNoHits() throws Exception {
        // Limits hits to lengths between 240 and 300 seconds.
        NicoFilter length = new NicoRangeFilter("length_seconds", 240, 300);
        VideoPage page = search(b -> b.setQuery("pop").setFilters(new NicoFilter[] {length})
                .setSortBy("start_time").setAscending(true).setSize(1).setFrom(1));
        assertEquals("[nicovideo:sm1003]", ids(page).toString());
        assertEquals(2, page.totalResults);
        // from counts from 0 and startIndex from 1, so from 1 with size 1 gives startIndex 2.
        assertEquals(2, page.startIndex);

        // No hits gives an empty page with a total of 0, not an error answer.
        page = search(b -> b.setQuery("no such words"));
        assertEquals(0, page.videos.size());
        assertEquals(0, page.totalResults);
    }
}
