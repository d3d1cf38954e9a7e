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

/** Runs a source's stream request for a global id as the player does, and reads the stream it gives. */
class StreamCall implements StreamCallback {
    private StreamResponse response;

    @Override
    public void onStreamResolved(StreamResponse response) {
        this.response = response;
    }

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
        HttpURLConnection c = (HttpURLConnection) new URL(response.getStreamUri().toString()).openConnection(Proxy.NO_PROXY);
        for (String key : headers == null ? new java.util.HashSet<String>() : headers.keySet()) {
            c.setRequestProperty(key, headers.getString(key));
        }
        if (c.getResponseCode() != 200) {
            return String.valueOf(c.getResponseCode());
        }
        return new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).readLine();
    }
}
