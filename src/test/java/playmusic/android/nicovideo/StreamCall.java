package playmusic.android.nicovideo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.braratra.browser.stream.StreamCallback;
import com.braratra.browser.stream.StreamResponse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import playmusic.android.util2.NicoLogin;

/** Runs a source's stream request for a global id as the player does, and reads the stream it gives. */
public class StreamCall implements StreamCallback {
    /**
     * These are the agents the store hands out, so tests compare the recorded headers against
     * them.
     */
    static final String MOBILE = "Mobile";
    static final String DESKTOP = "Desktop";

    private StreamResponse response;

    /** The account part of the app's session provider, with the cookie of a login. */
    public static UserInfoStore store(final String mail, final String password) {
        // A null mail means no login and a null cookie, as for a guest. Any other mail logs in
        // here, so a wrong password gives whatever cookie that login returns.
        final String cookie = mail == null ? null : NicoLogin.login(mail, password).sessionCookie;
        return new UserInfoStore() {
            public String getAccountId() { return mail; }
            public String getAccountToken() { return password; }
            public String getSessionCookie() { return cookie; }
            public String getUserAgent() { return MOBILE; }
            public String getFallbackUserAgent() { return DESKTOP; }
        };
    }

    @Override
    public void onStreamResolved(StreamResponse response) {
        this.response = response;
    }

    /**
     * Idles the main looper so callbacks posted there run, and fails after 20 seconds if no
     * response arrives.
     */
    static StreamResponse run(VideoSource source, String globalId) throws Exception {
        StreamCall call = new StreamCall();
        source.createRequest(source.buildUri(globalId), null, call).execute();
        long end = System.currentTimeMillis() + 20000;
        while (call.response == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (call.response == null) {
            throw new AssertionError("no answer for " + globalId);
        }
        return call.response;
    }

    /** As run, with every connection refused. */
    static StreamResponse runOffline(VideoSource source, String globalId) throws Exception {
        // Every connection goes through port 1 on localhost, which refuses it. The old selector is
        // put back even if run throws, so later tests reach the network.
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", 1)));
        try {
            return run(source, globalId);
        } finally {
            ProxySelector.setDefault(saved);
        }
    }

    /** The first line of the stream, asked for with the given headers; else the refusing status. */
    static String read(StreamResponse response, Bundle headers) throws Exception {
        // NO_PROXY keeps this read away from the default selector that runOffline swaps.
        HttpURLConnection c = (HttpURLConnection) new URL(response.getStreamUri().toString()).openConnection(Proxy.NO_PROXY);
        // Null headers send the request bare, to observe the host's refusal.
        for (String key : headers == null ? new java.util.HashSet<String>() : headers.keySet()) {
            c.setRequestProperty(key, headers.getString(key));
        }
        // A refusal returns its status as text, so tests compare it just like a body line.
        if (c.getResponseCode() != 200) {
            return String.valueOf(c.getResponseCode());
        }
        return new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).readLine();
    }
}
