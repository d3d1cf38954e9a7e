package playmusic.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import info.irotocolor.listp.R;

import playmusic.android.activity.ads.SimpleWebViewActivity;
import playmusic.android.entity.Video;
import playmusic.android.service.MediaPlayerService;
import playmusic.android.service.PlaybackController;
import playmusic.android.service.PlayerApp;
import playmusic.android.util2.PlaylistDialogs;
import playmusic.android.util2.Settings;
import playmusic.android.util2.VideoCache;

@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerApp.class)
public class VideoPlayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PlaybackController controller;

    @Before
    public void setUp() {
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        controller = service.getController();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                service.onBind(null));
    }

    static Video paperLanterns() {
        Video video = new Video();
        video.globalId = "ytPaperLan1";
        video.title = "Paper Lanterns";
        video.channelTitle = "Kestrel Records";
        video.viewCount = 1200;
        video.description = "The first single.";
        return video;
    }

    /** The player started as the play dialog starts it, bound to the service. */
    private VideoPlayActivity start(Intent intent) throws Exception {
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent started(FragmentActivity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void select(VideoPlayActivity activity, int itemId) {
        activity.onOptionsItemSelected(new MenuBuilder(activity).add(0, itemId, 0, ""));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theInfoPageShowsTheVideoThatPlays() throws Exception {
        VideoPlayActivity.startVideo(Robolectric.setupActivity(FragmentActivity.class), paperLanterns());
        VideoPlayActivity activity = start(started(Robolectric.setupActivity(FragmentActivity.class)));
        PlayerApp.await(controller::isPlaying);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof VideoPagerAdapter);
        assertEquals("Video info", pager.getAdapter().getPageTitle(0));
        View page = pager.getChildAt(1);
        assertEquals("Paper Lanterns", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Kestrel Records", ((TextView) page.findViewById(R.id.text_author_name)).getText().toString());
        assertEquals("1200 views", ((TextView) page.findViewById(R.id.text_view_count)).getText().toString());
        assertEquals("Paper Lanterns", activity.getTitle().toString());
    }

    @Test
    public void sharingOpensTheShareLinksInTheWebViewOrAnotherApp() throws Exception {
        FragmentActivity from = Robolectric.setupActivity(FragmentActivity.class);
        VideoPlayActivity.startVideo(from, paperLanterns());
        VideoPlayActivity activity = start(started(from));
        PlayerApp.await(controller::isPlaying);

        select(activity, R.id.menu_share);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), tweet.getComponent().getClassName());
        assertEquals("Paper Lanterns http://www.youtube.com/watch?v=ytPaperLan1\nListP ", tweet.getData().getQueryParameter("text"));
        SimpleWebViewActivity web = Robolectric.buildActivity(SimpleWebViewActivity.class, tweet).setup().get();
        assertEquals(tweet.getData().toString(), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        select(activity, R.id.menu_share);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("http://www.youtube.com/watch?v=ytPaperLan1",
                shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("u"));

        select(activity, R.id.menu_share);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Paper Lanterns http://www.youtube.com/watch?v=ytPaperLan1\nListP ", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPlaylistShowsItsQueueAndTheEqualizerReachesThePlayer() throws Exception {
        long playlist = PlaylistDialogs.createPlaylist(app, "Night");
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            Video video = paperLanterns();
            video.globalId = "song" + i;
            video.title = "Song " + i;
            Uri file = VideoCache.getCacheFile(app, video);
            new java.io.File(file.getPath()).createNewFile();
            PlayerApp.playable(file);
            ids[i] = VideoCache.getOrInsertId(app, video);
        }
        PlaylistDialogs.addVideosToPlaylist(app, playlist, ids);
        FragmentActivity from = Robolectric.setupActivity(FragmentActivity.class);
        VideoPlayActivity.startPlaylistAt(from, playlist, 0);
        VideoPlayActivity activity = start(started(from));
        PlayerApp.await(controller::isPlaying);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof PlaylistPagerAdapter);
        assertEquals("Song 0", activity.getTitle().toString());
        android.widget.ListView queue = (android.widget.ListView) activity.playlistFragment.getView().findViewById(android.R.id.list);
        assertEquals(2, queue.getCount());

        // The queue chooser plays the chosen item.
        select(activity, R.id.menu_queue);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        PlayerApp.await(() -> "song1".equals(controller.getCurrentVideo() == null ? null : controller.getCurrentVideo().globalId));
        assertEquals("Song 1", activity.getTitle().toString());

        select(activity, R.id.menu_equalizer);
        AlertDialog equalizer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) equalizer.findViewById(R.id.checkbox_equalizer)).setChecked(true);
        equalizer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Settings.isEqualizerEnabled(app));
    }
}
