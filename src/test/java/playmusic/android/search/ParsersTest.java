package playmusic.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

import playmusic.android.entity.Channel;
import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * One result item in the shape the scraper reads: links wrapped in /url?q= with the target
     * URL-encoded, an optional ► duration inside the thumbnail link, and the date in the nobr
     * span.
     */
    private static String result(String url, String duration, String date) {
        return "<li class=\"g videobox\"><h3 class=\"r\"><a href=\"/url?q=" + url + "\">t</a></h3>"
                + "<div class=\"th\"><a href=\"/url?q=" + url + "&amp;sa=U\"><img src=\"http://thumbs.example/x.png\">"
                + (duration == null ? "" : "<div>\u25ba " + duration + "</div>") + "</a></div>"
                + "<span class=\"st\"><span class=\"nobr\">" + date + "</span> - text</span></li>";
    }

    @Test
    public void scraperReadsHoursBareSecondsAndDates() {
        // Four results: an hours duration with a date, bare seconds with a relative date, an
        // unknown site, and a short link with neither duration nor date.
        String html = "<html><body><ol>"
                + result("https%3A%2F%2Fwww.youtube.com%2Fwatch%3Fv%3Dabc", "1:02:03", "Jan 2, 2014")
                + result("http%3A%2F%2Fwww.nicovideo.jp%2Fwatch%2Fsm9", "45", "3 days ago")
                + result("http%3A%2F%2Fvideos.example%2Fv%2F1", "2:00", "Jan 2, 2014")
                + result("https%3A%2F%2Fyoutu.be%2Fdef", null, "")
                + "</ol></body></html>";
        VideoPage page = new GoogleVideoScraper("https://www.google.co.jp/search")
                .parse(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), "UTF-8");

        // The result of an unknown site is dropped.
        assertEquals(3, page.videos.size());
        Video hours = page.videos.get(0);
        // YouTube results, including short links, keep the bare video id; other sites get a
        // prefix.
        assertEquals("abc", hours.globalId);
        // 1:02:03 is 3600 + 120 + 3 = 3723 seconds.
        assertEquals(3723, hours.durationSeconds);
        Calendar date = Calendar.getInstance();
        date.setTime(hours.publishedDate);
        // Checked in the default zone, since only the day and year are given.
        assertEquals(2014, date.get(Calendar.YEAR));
        assertEquals(2, date.get(Calendar.DAY_OF_MONTH));

        Video seconds = page.videos.get(1);
        assertEquals("nicovideo:sm9", seconds.globalId);
        assertEquals(45, seconds.durationSeconds);
        // A relative date such as "3 days ago" is not read, so the date stays null.
        assertNull(seconds.publishedDate);

        assertEquals("def", page.videos.get(2).globalId);
        // A missing duration reads as 0.
        assertEquals(0, page.videos.get(2).durationSeconds);
    }

    @Test
    public void feedReadsUtcTimesAndAnyCategoryOrder() throws Exception {
        // In the first entry, the kind category follows another category, so the kind has to be
        // found by scheme, not by position.
        String feed = "<?xml version='1.0' encoding='UTF-8'?>"
                + "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/'"
                + " xmlns:gd='http://schemas.google.com/g/2005' xmlns:yt='http://gdata.youtube.com/schemas/2007'>"
                + "<openSearch:totalResults>2</openSearch:totalResults><openSearch:startIndex>1</openSearch:startIndex>"
                + "<entry><id>tag:youtube.com,2008:video:abc</id><published>2014-01-02T03:04:05.000Z</published>"
                + "<updated>2014-01-03T00:00:00Z</updated>"
                + "<category scheme='http://gdata.youtube.com/schemas/2007/categories.cat' term='Music'/>"
                + "<category scheme='http://schemas.google.com/g/2005#kind' term='http://gdata.youtube.com/schemas/2007#video'/>"
                + "<title>Caf\u00e9</title><author><name>Kestrel</name></author></entry>"
                + "<entry><id>ch1</id>"
                + "<category scheme='http://schemas.google.com/g/2005#kind' term='http://gdata.youtube.com/schemas/2007#channel'/>"
                + "<title>Moon Harbor</title><yt:channelId>UC1</yt:channelId>"
                + "<gd:feedLink rel='http://gdata.youtube.com/schemas/2007#channel.content' href='http://feeds.example/UC1' countHint='12'/>"
                + "</entry></feed>";
        // A device away from UTC: the parser's formats are made with its zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        VideoPage page;
        try {
            page = new YouTubeFeedParser()
                    .parseFeed(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        } finally {
            // Restored in finally, so a failed parse does not leave later tests in Tokyo time.
            TimeZone.setDefault(zone);
        }

        // The total counts both entries, while videos holds only the video; the channel entry goes
        // to otherItems.
        assertEquals(2, page.totalResults);
        assertEquals(1, page.videos.size());
        Video video = page.videos.get(0);
        assertEquals("Caf\u00e9", video.title);
        assertEquals("Kestrel", video.channelTitle);
        // Both times are read as UTC despite the Tokyo default, and the updated time parses
        // without milliseconds.
        assertEquals(1388631845000L, video.publishedDate.getTime());
        assertEquals(1388707200000L, video.modifiedDate.getTime());

        Channel channel = page.otherItems.get(0);
        assertEquals("UC1", channel.channelId);
        assertEquals("http://feeds.example/UC1", channel.contentUrl);
        // The feed link's countHint becomes contentCount.
        assertEquals(12, channel.contentCount);
        assertTrue(page.otherItems.size() == 1);
    }
}
