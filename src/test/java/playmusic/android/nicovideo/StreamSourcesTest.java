package playmusic.android.nicovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braratra.browser.stream.StreamResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playmusic.android.util2.Settings;

@RunWith(RobolectricTestRunner.class)
public class StreamSourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void youTubeStreamOfTheSetQualityWithItsSignature() throws Exception {
        YouTubeSource source = new YouTubeSource(context);
        StreamResponse standard = StreamCall.run(source, "ytPaperLan1");
        // With no quality set, the medium stream is used, with the site's signature in the query.
        assertTrue(standard.getStreamUri().toString(),
                standard.getStreamUri().toString().startsWith("http://streams.example/youtube/ytPaperLan1/medium.mp4?itag=18&signature="));
        assertEquals("made-up video youtube/ytPaperLan1/medium", StreamCall.read(standard, null));

        // High; the site answers with a ciphered signature that the player script deciphers
        Settings.setVideoQuality(context, 1);
        StreamResponse high = StreamCall.run(source, "ytTanpopo05");
        assertEquals("made-up video youtube/ytTanpopo05/hd720", StreamCall.read(high, null));
    }

    @Test
    public void dailymotionStream() throws Exception {
        StreamResponse response = StreamCall.run(new DailymotionSource(), "dailymotion:x2owl0a");
        assertEquals("http://streams.example/dailymotion/x2owl0a.mp4", response.getStreamUri().toString());
        assertEquals("made-up video dailymotion/x2owl0a", StreamCall.read(response, null));
    }

    @Test
    public void unknownVideosAndNoNetworkGiveNoStream() throws Exception {
        StreamResponse unknown = StreamCall.run(new DailymotionSource(), "dailymotion:xnope");
        assertNull(unknown.getStreamUri());
        // An unknown id gives 404 for both sources.
        assertEquals(404, unknown.getStatusCode());
        assertEquals(404, StreamCall.run(new YouTubeSource(context), "ytNoSuch000").getStatusCode());

        // With every connection refused there is no HTTP answer, and the status stays 0.
        StreamResponse offline = StreamCall.runOffline(new YouTubeSource(context), "ytPaperLan1");
        assertNull(offline.getStreamUri());
        assertEquals(0, offline.getStatusCode());
    }
}
