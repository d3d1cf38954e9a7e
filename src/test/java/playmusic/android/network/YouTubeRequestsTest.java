package playmusic.android.network;

import static org.junit.Assert.assertEquals;
import static playmusic.android.network.VolleyCall.ids;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;
import playmusic.android.util2.YoutubeSearchUris;

@RunWith(RobolectricTestRunner.class)
public class YouTubeRequestsTest {
    private static final String KEY = "test-key";

    @Test
    public void videosById() throws Exception {
        VolleyCall<VideoPage> call = new VolleyCall<VideoPage>();
        // Only one of the two ids exists. The unknown one is left out of the page, with no error,
        // and the total counts only the found video.
        call.run(new YouTubeRequestBuilder(KEY).setListener(call).setErrorListener(call)
                .setIds("ytGlassBir4", "noSuchVideo").buildRequest());

        assertEquals(1, call.result.totalResults);
        Video v = call.result.videos.get(0);
        assertEquals("ytGlassBir4", v.videoId);
        assertEquals("Glass Birds - Lyric Video", v.title);
        assertEquals("Moon Harbor", v.channelTitle);
        assertEquals(3725, v.durationSeconds);
        assertEquals(9100, v.viewCount);
        // 2014-06-01T00:00:00.000Z
        assertEquals(1401580800000L, v.publishedDate.getTime());
        // The related-videos URL is keyed by the video's own id.
        assertEquals("ytGlassBir4", Uri.parse(v.relatedVideosUrl).getQueryParameter("relatedToVideoId"));
    }

    @Test
    public void popularByRegionPagesOn() throws Exception {
        VolleyCall<VideoPage> first = new VolleyCall<VideoPage>();
        // Four popular videos at three per page: this first page holds three plus a token for the
        // next.
        first.run(new YouTubeRequestBuilder(KEY).setListener(first).setErrorListener(first)
                .setChart("mostPopular").setRegionCode("JP").setMaxResults(3).buildRequest());
        assertEquals(4, first.result.totalResults);
        assertEquals("[ytTanpopo05, ytSpringRa6, ytPaperLan1]", ids(first.result).toString());

        VolleyCall<VideoPage> second = new VolleyCall<VideoPage>();
        // The same query with the first page's token gives the remaining video.
        second.run(new YouTubeRequestBuilder(KEY).setListener(second).setErrorListener(second)
                .setChart("mostPopular").setRegionCode("JP").setMaxResults(3)
                .setPageToken(first.result.nextPageToken).buildRequest());
        assertEquals("[ytNightFer2]", ids(second.result).toString());
        // The last page has an empty token rather than null.
        assertEquals("", second.result.nextPageToken);
    }

    @Test
    public void relatedAndChannelVideos() throws Exception {
        YoutubeSearchUris uris = new YoutubeSearchUris(KEY, 10);
        VolleyCall<VideoPage> related = new VolleyCall<VideoPage>();
        related.run(new JsonVideoRequest(uris.relatedVideosUri("ytPaperLan1").toString(), related, related));
        // The videos sharing a tag with it (pop, night ferry), most viewed first.
        assertEquals("[ytTanpopo05, ytNightFer2]", ids(related.result).toString());
        assertEquals("Tanpopo Music", related.result.videos.get(0).channelTitle);
        // Publish times come back as epoch milliseconds.
        assertEquals(1397098800000L, related.result.videos.get(0).publishedDate.getTime());

        VolleyCall<VideoPage> channel = new VolleyCall<VideoPage>();
        channel.run(new JsonVideoRequest(uris.channelVideosUri("UCkestrelrecords000000001").toString(), channel, channel));
        assertEquals("[ytNightFer2, ytPaperLan1, ytLowTide07]", ids(channel.result).toString());
    }
}
