package playmusic.android.service;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieSyncManager;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import common.analytics.Analytics;
import playmusic.android.app.AppHost;
import playmusic.android.app.FragmentRequest;
import playmusic.android.nicovideo.DailymotionSource;
import playmusic.android.nicovideo.SourceRegistry;
import playmusic.android.nicovideo.YouTubeSource;
import playmusic.android.util2.VideoProxy;

/**
 * The application as the player sees it (AppHost with the started caching proxy, the video sources
 * registered), with Robolectric's MediaPlayer as the device: it knows the media of every loopback
 * URI the proxy gives and of the stream URIs the tests add.
 */
public class PlayerApp extends Application implements AppHost {
    static final ShadowMediaPlayer.MediaInfo MEDIA = new ShadowMediaPlayer.MediaInfo(60000, 0);
    private VideoProxy proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            stubs.StubServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // As the splash's access log does at the start.
        CookieSyncManager.createInstance(this);
        SourceRegistry.getInstance().register(new YouTubeSource(this));
        SourceRegistry.getInstance().register(new DailymotionSource());
        proxy = new VideoProxy(this) {
            @Override
            public Uri buildProxyUri(Uri targetUri, Uri cacheUri, boolean continuePartialDownload) {
                Uri uri = super.buildProxyUri(targetUri, cacheUri, continuePartialDownload);
                playable(uri);
                return uri;
            }
        };
        proxy.startServer();
    }

    /** The device can play this URI. */
    public static void playable(Uri uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()), MEDIA);
    }

    /** Idles the main looper until the condition holds, while the background threads work. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reads what the device was given to play, with the headers it was given, as a player would. */
    public static String read(MediaPlayer player) throws Exception {
        Uri uri = shadowOf(player).getSourceUri();
        HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection(Proxy.NO_PROXY);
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
        static Map<String, String> headers;

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws java.io.IOException {
            HeaderRecorder.headers = headers;
            super.setDataSource(context, uri, headers);
        }
    }

    @Override
    public void setAdShown(boolean value) {
    }

    @Override
    public boolean isAdAvailable() {
        return false;
    }

    @Override
    public Analytics getAnalytics() {
        return null;
    }

    @Override
    public void attachActivity(FragmentActivity activity) {
    }

    @Override
    public FragmentRequest getFragmentRequest() {
        return null;
    }

    @Override
    public VideoProxy getNavigator() {
        return proxy;
    }
}
