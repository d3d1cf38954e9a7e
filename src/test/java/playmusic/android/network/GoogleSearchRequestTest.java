package playmusic.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;

/**
 * Search-result scraping: videos of several sites in one list, durations, dates, and paging by
 * offset.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSearchRequestTest {

    @Test
    public void scrapesVideosOfEverySiteAndPagesByOffset() throws Exception {
        VolleyCall<VideoPage> call = new VolleyCall<VideoPage>();
        call.run(new GoogleSearchBuilder(call, call).setQuery("lantern").build());
        List<String> ids = new ArrayList<String>();
        List<Integer> durations = new ArrayList<Integer>();
        for (Video v : call.result.videos) {
            ids.add(v.globalId);
            durations.add(v.durationSeconds);
        }
        // Page order is kept across sites: one YouTube video, then two Dailymotion ones.
        assertEquals("[ytPaperLan1, dailymotion:x2owl0a, dailymotion:x2cdr0d]", ids.toString());
        // Durations come out in seconds.
        assertEquals("[245, 212, 330]", durations.toString());
        Video first = call.result.videos.get(0);
        assertEquals("Paper Lanterns - Official Video", first.title);
        assertEquals("http://thumbs.example/youtube/ytPaperLan1.png", first.thumbnailUrl);
        // The date is checked by calendar fields in the default time zone, not by milliseconds.
        Calendar published = Calendar.getInstance();
        published.setTime(first.publishedDate);
        assertEquals(2014, published.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, published.get(Calendar.MONTH));
        assertEquals(2, published.get(Calendar.DAY_OF_MONTH));

        // All three fit on the first page of 50, so the second one is empty.
        VolleyCall<VideoPage> second = new VolleyCall<VideoPage>();
        // Page 2 starts at offset 50, past the three results.
        second.run(new GoogleSearchBuilder(second, second).setQuery("lantern").setPage(2).build());
        assertTrue(second.result.videos.isEmpty());
    }
}
