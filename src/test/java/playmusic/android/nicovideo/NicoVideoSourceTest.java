package playmusic.android.nicovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static playmusic.android.nicovideo.StreamCall.DESKTOP;
import static playmusic.android.nicovideo.StreamCall.MOBILE;
import static playmusic.android.nicovideo.StreamCall.store;

import android.os.Bundle;

import com.braratra.browser.stream.StreamResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NicoVideoSourceTest {
    @Test
    public void watchPageResolvesToAStreamWithItsCookieAndUserAgent() throws Exception {
        // store logs in now and keeps the session cookie of that login.
        UserInfoStore member = store("listener@example.com", "harbor-lights");
        NicoVideoSource source = new NicoVideoSource(member, true);
        assertTrue(source.isConfigured());
        // The global id's prefix is dropped, and the rest becomes the watch page path.
        assertEquals("http://www.nicovideo.jp/watch/sm1001", source.buildUri("nicovideo:sm1001").toString());

        StreamResponse response = StreamCall.run(source, "nicovideo:sm1001");
        // not premium: the low quality
        assertEquals("http://smile.nicovideo.jp/smile?m=sm1001.low", response.getStreamUri().toString());
        Bundle headers = response.getHeaders();
        // The watch page leads to a nicohistory cookie for the video, and the source appends the
        // session cookie after a semicolon.
        assertTrue(headers.getString("Cookie"), headers.getString("Cookie").startsWith("nicohistory=sm1001%3A"));
        assertTrue(headers.getString("Cookie").endsWith(";" + member.getSessionCookie()));
        assertEquals(MOBILE, headers.getString("User-Agent"));
        assertEquals("made-up video nicovideo/sm1001/low", StreamCall.read(response, headers));
        // Without the cookie and agent, the stream host refuses the stream.
        assertEquals("403", StreamCall.read(response, null));

        // premium: the best quality the page offers
        response = StreamCall.run(new NicoVideoSource(store("premium@example.com", "gold-ticket"), true), "nicovideo:sm1001");
        assertEquals("http://smile.nicovideo.jp/smile?m=sm1001.high", response.getStreamUri().toString());

        // The smartphone page of so1005 names no watch API: the desktop page's cookie with the fallback agent.
        response = StreamCall.run(source, "nicovideo:so1005");
        assertEquals("http://smile.nicovideo.jp/smile?m=so1005.high", response.getStreamUri().toString());
        assertEquals(DESKTOP, response.getHeaders().getString("User-Agent"));
        assertEquals("made-up video nicovideo/so1005/high", StreamCall.read(response, response.getHeaders()));
    }

    @Test
    public void noAccountUnknownVideoAndNoFallbackGiveNoStream() throws Exception {
        // With no account there is nothing to log in with, so the source is unconfigured and the
        // player gets 403 without a stream.
        NicoVideoSource guest = new NicoVideoSource(store(null, null), true);
        assertFalse(guest.isConfigured());
        StreamResponse response = StreamCall.run(guest, "nicovideo:sm1001");
        assertNull(response.getStreamUri());
        assertEquals(403, response.getStatusCode());

        UserInfoStore member = store("listener@example.com", "harbor-lights");
        // An id the site does not know gives no stream.
        response = StreamCall.run(new NicoVideoSource(member, true), "nicovideo:sm9999");
        assertNull(response.getStreamUri());
        assertEquals(1, response.getStatusCode());

        // so1005 needs the fallback
        assertNull(StreamCall.run(new NicoVideoSource(member, false), "nicovideo:so1005").getStreamUri());
    }
}
