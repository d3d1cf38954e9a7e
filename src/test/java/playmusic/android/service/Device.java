package playmusic.android.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/**
 * Robolectric's MediaPlayer as the device: it plays every stream it is given, and keeps the request
 * headers it was given.
 */
public final class Device {
    private Device() {
    }

    /** The device can play any URI, as a player plays the proxy's loopback URIs and the sites' streams. */
    public static void playsAnything() {
        // Every source is 60 seconds of media, ready with no preparation delay, so an item
        // completes after a minute of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Reads what the device was given to play, with the headers it was given, as a player would. */
    public static String read(MediaPlayerService service) throws Exception {
        // This is the URI the service last set on its player.
        Uri uri = shadowOf(service.mediaPlayer).getSourceUri();
        HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection(Proxy.NO_PROXY);
        // The headers stay null until a data source with headers is set; the request then goes
        // bare.
        if (HeaderRecorder.headers != null) {
            for (Map.Entry<String, String> header : HeaderRecorder.headers.entrySet()) {
                c.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        return out.toString("UTF-8");
    }

    /** The MediaPlayer, keeping the request headers it was given. */
    @Implements(MediaPlayer.class)
    public static class HeaderRecorder extends ShadowMediaPlayer {
        /**
         * Static because tests cannot reach the shadow instance. It keeps only the last headers
         * set, and tests clear it in setup.
         */
        static Map<String, String> headers;

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws java.io.IOException {
            HeaderRecorder.headers = headers;
            // Passed on so the shadow still records the URI and prepares as usual.
            super.setDataSource(context, uri, headers);
        }
    }
}
