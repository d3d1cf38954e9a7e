package playmusic.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static playmusic.android.nicovideo.StreamCall.store;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import playmusic.android.entity.Video;
import playmusic.android.fragment.Screens;
import playmusic.android.nicovideo.NicoVideoSource;
import playmusic.android.nicovideo.SourceRegistry;
import playmusic.android.util2.PlaylistDialogs;
import playmusic.android.util2.Settings;
import playmusic.android.util2.VideoCache;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.HeaderRecorder.class)
public class VideoPlaybackTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MediaPlayerService service;
    private PlaybackController controller;
    private final List<Integer> errors = new ArrayList<>();
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() {
        // The headers are static in the shadow, so they are cleared to keep one test's headers
        // from showing in the next.
        Device.HeaderRecorder.headers = null;
        // This is set before the service creates its player, so every source that player is given
        // prepares.
        Device.playsAnything();
        service = Robolectric.buildService(MediaPlayerService.class).create().get();
        controller = service.getController();
        controller.setOnErrorListener((mp, what, extra) -> errors.add(what));
        // Each move is recorded as position:globalId, for example 1:b2.
        controller.setProgressListener((playlistId, position, video) -> changes.add(position + ":" + video.globalId));
    }

    static Video video(String globalId, String title) {
        Video video = new Video();
        video.globalId = globalId;
        video.title = title;
        return video;
    }

    private File cacheFile(Video video) {
        return new File(VideoCache.getCacheFile(context, video).getPath());
    }

    private Video cached(String globalId) throws Exception {
        Video video = video(globalId, "Song " + globalId);
        // The file holds only the id; the device plays anything.
        try (FileOutputStream out = new FileOutputStream(cacheFile(video))) {
            out.write(globalId.getBytes());
        }
        return video;
    }

    private String source() {
        return shadowOf(service.mediaPlayer).getSourceUri().toString();
    }

    @Test
    public void theStartedAppPlaysItsCacheElseThroughTheProxyAndALockedVersionStreamsDirectly() throws Exception {
        Screens.bootChecked();
        Video video = cached("ytSpringRa6");
        VideoCache.getOrInsertId(context, video);
        controller.playVideoId("ytSpringRa6");
        Screens.waitFor(controller::isPlaying);
        assertEquals(Uri.fromFile(cacheFile(video)).toString(), source());
        // A cached file reports as fully buffered.
        assertEquals(100, controller.getBufferPercentage());

        controller.playVideoId("ytNightFer2");
        Screens.waitFor(controller::isPlaying);
        assertEquals("Night Ferry (Live at Harbor Hall)", controller.getCurrentVideo().title);
        // An uncached video plays through the local proxy on the loopback address.
        assertTrue(source().startsWith("http://127.0.0.1:"));

        // The app started again as a version the boot check locks: no proxy, the stream the source resolves.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.1";
        ((Application) context).onCreate();
        Screens.bootChecked();
        controller.playVideo(video("dailymotion:x2owl0a", "Owl"));
        Screens.waitFor(controller::isPlaying);
        assertEquals("http://streams.example/dailymotion/x2owl0a.mp4", source());
    }

    @Test
    public void playlistPlaysInOrderShuffledAndRepeated() throws Exception {
        long playlist = PlaylistDialogs.createPlaylist(context, "Night");
        PlaylistDialogs.addVideosToPlaylist(context, playlist, VideoCache.getCacheIds(context,
                cached("a1"), cached("b2"), cached("c3"), cached("d4")));

        // Playback starts at index 1, so the first change is 1:b2 and a1 is skipped.
        controller.startPlaylist(playlist, 1);
        Screens.waitFor(controller::isPlaying);
        assertEquals(4, controller.getPlaylistSize());
        assertEquals(playlist, controller.getPlaylistId());
        // Each 61 seconds completes one 60-second item, so three passes run past the end of b2, c3
        // and d4.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        // Repeat off: the queue ends after the last one.
        assertEquals(List.of("1:b2", "2:c3", "3:d4"), changes);
        assertFalse(controller.isPlaying());

        // The first cycle wraps from the last item to the first; the second replays the current
        // one.
        controller.cycleMode();
        controller.moveToIndex(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("0:a1", changes.get(changes.size() - 1));
        controller.cycleMode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("0:a1", changes.get(changes.size() - 1));
        assertTrue(controller.isPlaying());

        // Shuffle: the current one first, the others follow in some order.
        controller.cycleShuffleMode();
        assertEquals(1, controller.getPlayOrder());
        assertEquals(0, controller.getPlaylistPosition());
        changes.clear();
        // With this repeat setting, moveBy returns false at the end, which ends the loop.
        Settings.setRepeatMode(context, 0);
        while (controller.moveBy(1)) {
        }
        List<String> rest = new ArrayList<>();
        for (String change : changes) {
            // substring(2) drops the position and colon, turning 1:b2 into b2; it assumes
            // single-digit positions.
            rest.add(change.substring(2));
        }
        // The shuffled order is not fixed, so only the set of the other three is checked.
        rest.sort(null);
        assertEquals(List.of("b2", "c3", "d4"), rest);
        // Past the end the queue stays on its last item; shuffle off puts it back in playlist order.
        controller.cycleShuffleMode();
        // changes holds three moves, so index 2 is the last video played.
        String last = changes.get(2).substring(2);
        // With shuffle off, the position is that video's index in the playlist.
        assertEquals(List.of("a1", "b2", "c3", "d4").indexOf(last), controller.getPlaylistPosition());
        assertEquals(last, controller.getCurrentVideo().globalId);
    }

    @Test
    public void nicovideoPlaysWithItsCookieAndUserAgent() throws Exception {
        // Registers a logged-in source for this test.
        SourceRegistry.getInstance().register(new NicoVideoSource(store("listener@example.com", "harbor-lights"), true));
        Video video = video("nicovideo:sm1001", "Paper Lanterns (sung)");
        controller.playVideo(video);
        Screens.waitFor(controller::isPlaying);

        assertTrue(Device.HeaderRecorder.headers.get("Cookie").startsWith("nicohistory=sm1001%3A"));
        assertEquals("Mobile", Device.HeaderRecorder.headers.get("User-Agent"));
        // The recorded headers are the ones that open the stream.
        assertTrue(Device.read(service).startsWith("made-up video nicovideo/sm1001/low\n"));
        // Playing also writes the cache file, but not at once, so the test waits for it.
        Screens.waitFor(cacheFile(video)::exists);
    }

    /**
     * Plays the video and returns the first error code reported; the player must have stopped by
     * then.
     */
    private int errorOf(Video video) throws Exception {
        errors.clear();
        controller.playVideo(video);
        Screens.waitFor(() -> !errors.isEmpty());
        assertFalse(controller.isPlaying());
        return errors.get(0);
    }

    @Test
    public void offlineUnconfiguredRefusedAndMissingStreamsAreReported() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network; it is restored afterwards so later lookups reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(768, errorOf(video("ytPaperLan1", "Paper Lanterns")));
        shadowOf(cm).setActiveNetworkInfo(network);

        // No account and a failed login report the same code.
        SourceRegistry.getInstance().register(new NicoVideoSource(store(null, null), true));
        assertEquals(1536, errorOf(video("nicovideo:sm1001", "Paper Lanterns (sung)")));
        // An account whose login fails: the site refuses the watch page.
        SourceRegistry.getInstance().register(new NicoVideoSource(store("listener@example.com", "wrong"), true));
        assertEquals(1536, errorOf(video("nicovideo:sm1001", "Paper Lanterns (sung)")));

        assertEquals(1280, errorOf(video("dailymotion:xnope", "Gone")));
        // A YouTube id the lookup does not find.
        errors.clear();
        controller.playVideoId("ytNoSuch000");
        Screens.waitFor(() -> !errors.isEmpty());
        assertEquals(List.of(1280), errors);
    }

    @Test
    public void aPhoneCallPausesPlaybackUntilItEnds() throws Exception {
        controller.playVideo(cached("ytSaltWind3"));
        Screens.waitFor(controller::isPlaying);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The call state reaches the service through the main looper, so the looper is idled after
        // each change.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.isPlaying());
    }

    @Test
    public void theEqualizerChoiceReachesTheFrameworkEqualizer() throws Exception {
        assertTrue(service.isSupported());
        // The choice is saved to settings as well as set on the framework equalizer.
        service.applySettings(true, 0);
        assertTrue(service.equalizer.getEnabled());
        service.applySettings(false, 0);
        assertFalse(service.equalizer.getEnabled());
        assertFalse(Settings.isEqualizerEnabled(context));
    }
}
