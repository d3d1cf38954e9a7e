package playmusic.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static playmusic.android.network.VolleyCall.ids;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import playmusic.android.entity.DailymotionVideo;
import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;

/**
 * Dailymotion search, paging, date filter, related list, video by id, and body parsing.
 */
@RunWith(RobolectricTestRunner.class)
public class DailymotionRequestsTest {

    /**
     * Returns the call itself, so a test can read either the result or the status.
     */
    private static VolleyCall<VideoPage> search(DailymotionSearchBuilderSetup setup) throws Exception {
        VolleyCall<VideoPage> call = new VolleyCall<VideoPage>();
        DailymotionSearchBuilder builder = new DailymotionSearchBuilder(call, call);
        setup.apply(builder);
        return call.run(builder.build());
    }

    private interface DailymotionSearchBuilderSetup {
        void apply(DailymotionSearchBuilder builder);
    }

    @Test
    public void searchPagesAndRelated() throws Exception {
        // Sorting by "visited" puts the most viewed first.
        VideoPage all = search(b -> b.setSearch("lantern").setSort("visited")).result;
        assertEquals("[dailymotion:x2owl0a, dailymotion:x2cdr0d]", ids(all).toString());
        Video first = all.videos.get(0);
        assertTrue(first instanceof DailymotionVideo);
        assertEquals("Owl Street", first.channelTitle);
        assertEquals(212, first.durationSeconds);
        assertEquals(1392408000000L, first.publishedDate.getTime());

        // With a limit of 1, page 2 is the second match; startIndex is zero-based: (2 - 1) * 1 =
        // 1.
        VideoPage second = search(b -> b.setSearch("lantern").setSort("visited").setLimit(1).setPage(2)).result;
        assertEquals("[dailymotion:x2cdr0d]", ids(second).toString());
        assertEquals(1, second.startIndex);
        // totalResults counts every match, not only this page.
        assertEquals(2, second.totalResults);

        // 2014-03-01: only the June video is newer
        VideoPage recent = search(b -> b.setSearch("lantern").setCreatedAfter(new Date(1393632000000L))).result;
        assertEquals("[dailymotion:x2cdr0d]", ids(recent).toString());

        // The related list shares a tag (pop, lantern) with the video.
        VideoPage related = search(b -> b.setUrl(first.relatedVideosUrl)).result;
        assertEquals("[dailymotion:x2cdr0d, dailymotion:x2owl0b]", ids(related).toString());
    }

    @Test
    public void videoByIdAndUnknownId() throws Exception {
        VolleyCall<Video> call = new VolleyCall<Video>();
        call.run(new DailymotionVideoBuilder("x2cdr0c", call, call).build());
        // Global ids carry the "dailymotion:" prefix.
        assertEquals("dailymotion:x2cdr0c", call.result.globalId);
        assertEquals("Cedar Sound - Forest Floor", call.result.title);
        assertEquals(95, call.result.durationSeconds);
        assertEquals(1378803600000L, call.result.modifiedDate.getTime());

        VolleyCall<Video> unknown = new VolleyCall<Video>();
        unknown.run(new DailymotionVideoBuilder("xnope", unknown, unknown).build());
        assertNull(unknown.result);
        // An unknown id leaves no result and records the 404.
        assertEquals(404, unknown.status());
    }

    @Test
    public void bodyWithoutCharsetIsUtf8AndBadBodyIsParseError() throws Exception {
        // The listeners can be null because the response is parsed directly and never delivered.
        VideoDetailRequest request = (VideoDetailRequest) new DailymotionVideoBuilder("x1", null, null).build();
        byte[] body = "{\"id\":\"x1\",\"title\":\"Caf\u00e9 \u97f3\u697d\"}".getBytes(StandardCharsets.UTF_8);
        // NetworkResponse(byte[]) has no content-type header, so the accented and non-Latin title
        // must still decode as UTF-8.
        Response<Video> ok = request.parseNetworkResponse(new NetworkResponse(body));
        assertEquals("Caf\u00e9 \u97f3\u697d", ok.result.title);

        Response<Video> bad = request.parseNetworkResponse(new NetworkResponse("<html>".getBytes(StandardCharsets.UTF_8)));
        // A body that is not JSON comes back as a ParseError in the response, not as a thrown
        // exception.
        assertTrue(bad.error instanceof ParseError);
    }
}
