package playmusic.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import info.irotocolor.listp.R;

import playmusic.android.activity.ads.SimpleWebViewActivity;
import playmusic.android.entity.Channel;
import playmusic.android.entity.Video;
import playmusic.android.fragment.Lists;
import playmusic.android.fragment.dialog.VideoPlayDialog;
import playmusic.android.provider.HistoryContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.service.MediaPlayerService;
import playmusic.android.service.PlaybackController;
import playmusic.android.fragment.Screens;
import playmusic.android.service.Device;
import playmusic.android.util2.PlaylistDialogs;
import playmusic.android.util2.Settings;
import playmusic.android.util2.VideoCache;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PlaybackController controller;
    private MediaPlayerService service;

    @Before
    public void setUp() {
        Device.playsAnything();
        // As the splash's access log does at the start.
        CookieSyncManager.createInstance(app);
        // One service per test. bindService from the screens gets this service's binder, so the
        // controller read here is the one the player drives.
        service = Robolectric.buildService(MediaPlayerService.class).create().get();
        controller = service.getController();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                service.onBind(null));
    }

    @After
    public void closeScreens() {
        Lists.closeAll();
    }

    private static Video paperLanterns() {
        Video video = new Video();
        video.globalId = "ytPaperLan1";
        video.title = "Paper Lanterns";
        video.channelTitle = "Kestrel Records";
        video.channelId = "UCkestrelrecords000000001";
        video.viewCount = 1200;
        video.description = "The first single.";
        return video;
    }

    /** The player started from another screen for a video, else for a playlist, and playing. */
    private VideoPlayActivity play(Video video, long playlistId) throws Exception {
        FragmentActivity from = Robolectric.setupActivity(FragmentActivity.class);
        // A null video starts the playlist at index 0 instead.
        if (video != null) {
            VideoPlayActivity.startVideo(from, video);
        } else {
            VideoPlayActivity.startPlaylistAt(from, playlistId, 0);
        }
        VideoPlayActivity activity = Screens.start(VideoPlayActivity.class, started(from));
        // Returns only once playing, so a current video is set.
        Screens.waitFor(controller::isPlaying);
        return activity;
    }

    private Intent started(FragmentActivity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the launched screen is not the player.
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void select(VideoPlayActivity activity, int itemId) {
        // A one-item menu only carries the id. Idling runs the dialog or fragment work the item
        // posts.
        activity.onOptionsItemSelected(new MenuBuilder(activity).add(0, itemId, 0, ""));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVideoTappedInAListPlaysThroughTheCacheAndIsRecorded() throws Exception {
        SherlockFragmentActivity from = Lists.start(SherlockFragmentActivity.class, null);
        Channel channel = new Channel();
        channel.channelId = "UCmoonharbor0000000000002";
        ChannelVideoListActivity.start(from, channel);
        ChannelVideoListActivity list = Lists.start(ChannelVideoListActivity.class, shadowOf(from).getNextStartedActivity());
        ListView videos = Lists.loaded(list, R.id.frame_content);
        // A tap on the first row opens the play dialog rather than playing at once.
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Lists.idle();
        VideoPlayDialog dialog = (VideoPlayDialog) list.getSupportFragmentManager().findFragmentByTag(VideoPlayDialog.TAG);
        // The add-to-playlist button must be visible in this dialog.
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.button_add_to_playlist).getVisibility());
        dialog.getView().findViewById(R.id.button_play).performClick();
        VideoPlayActivity activity = Screens.start(VideoPlayActivity.class, started(list));
        Screens.waitFor(controller::isPlaying);

        assertEquals("ytGlassBir4", controller.getCurrentVideo().globalId);
        // The foreground notification carries the playing title.
        assertEquals(controller.getCurrentVideo().title,
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // The service's record must start with a line naming this video.
        assertTrue(Device.read(service).startsWith("made-up video youtube/ytGlassBir4/medium\n"));
        File cache = new File(VideoCache.getCacheFile(app, controller.getCurrentVideo()).getPath());
        // The cache file is written in the background, so it is waited for.
        Screens.waitFor(cache::exists);
        // Playing also writes the title into the history table.
        Cursor c = app.getContentResolver().query(VideoCacheContentProvider.getContentUri(app,
                HistoryContract.CONTENT_PATH), new String[] { "video_title" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(controller.getCurrentVideo().title, c.getString(0));
        c.close();
    }

    @Test
    public void afterAVideoTheDashboardShowsTheMiddleInterstitialOnce() throws Exception {
        // The dashboard is set up and idled before the player starts from it.
        ActivityController<DashboardTabActivity> dashboard = Robolectric.buildActivity(DashboardTabActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPlayActivity.startVideo(dashboard.get(), paperLanterns());
        // Paused and stopped while the player screen runs, as when the player covers it.
        dashboard.pause().stop();
        Screens.start(VideoPlayActivity.class, started(dashboard.get()));
        // Coming back after a video must show the middle interstitial.
        dashboard.restart().start().resume();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        // A second resume shows no new dialog: the latest is still the dismissed ad, so it shows
        // once.
        dashboard.pause().resume();
        assertSame(ad, ShadowDialog.getLatestDialog());
        dashboard.pause().stop().destroy();
    }

    @Test
    public void thePagesShowTheVideoItsAuthorsAndRelatedVideos() throws Exception {
        VideoPlayActivity activity = play(paperLanterns(), 0);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Three pages: the video, its author's videos and related videos, at index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Related videos", pager.getAdapter().getPageTitle(2));
        View info = page(pager, 0).getView();
        assertEquals("Paper Lanterns", ((TextView) info.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Kestrel Records", ((TextView) info.findViewById(R.id.text_author_name)).getText().toString());
        // viewCount 1200 shows as "1200 views".
        assertEquals("1200 views", ((TextView) info.findViewById(R.id.text_view_count)).getText().toString());
        assertEquals("Paper Lanterns", activity.getTitle().toString());

        ListView authors = Lists.loaded(page(pager, 1).getView());
        // The author page must include this video and another of the channel.
        assertTrue(Lists.items(authors).containsAll(List.of("ytPaperLan1", "ytNightFer2")));
        pager.setCurrentItem(2);
        ListView related = Lists.loaded(page(pager, 2).getView());
        assertTrue(related.getCount() > 0);

        // A video tapped there: the play dialog shows the player's pre-play banner, and plays it here.
        related.performItemClick(related.getChildAt(0), 0, 0);
        Lists.idle();
        VideoPlayDialog dialog = (VideoPlayDialog) activity.getSupportFragmentManager().findFragmentByTag(VideoPlayDialog.TAG);
        assertEquals(activity.bottomBanner, ((ViewGroup) dialog.getView().findViewById(R.id.container_adview)).getChildAt(0));
        dialog.getView().findViewById(R.id.button_play).performClick();
        Video next = (Video) related.getItemAtPosition(0);
        Intent again = started(activity);
        // The new intent carries the tapped related video as the "video" extra.
        assertEquals(next.globalId, ((Video) again.getParcelableExtra("video")).globalId);
    }

    private static Fragment page(ViewPager pager, int position) {
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void sharingOpensTheShareLinksInTheWebViewOrAnotherApp() throws Exception {
        VideoPlayActivity activity = play(paperLanterns(), 0);

        select(activity, R.id.menu_share);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 opens the share link in the web view. Its text is title, space, watch URL,
        // newline and "ListP " with a trailing space.
        shadowOf(dialog).clickOnItem(0);
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), tweet.getComponent().getClassName());
        assertEquals("Paper Lanterns http://www.youtube.com/watch?v=ytPaperLan1\nListP ", tweet.getData().getQueryParameter("text"));
        SimpleWebViewActivity web = Robolectric.buildActivity(SimpleWebViewActivity.class, tweet).setup().get();
        // The web view loads the share link unchanged.
        assertEquals(tweet.getData().toString(), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        select(activity, R.id.menu_share);
        // Item 1 passes only the watch URL, as parameter "u".
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("http://www.youtube.com/watch?v=ytPaperLan1",
                shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("u"));

        select(activity, R.id.menu_share);
        // Item 2 is a plain ACTION_SEND with the same text as item 0.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Paper Lanterns http://www.youtube.com/watch?v=ytPaperLan1\nListP ", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPlaylistShowsItsQueueAndTheEqualizerReachesThePlayer() throws Exception {
        long playlist = PlaylistDialogs.createPlaylist(app, "Night");
        long[] ids = new long[2];
        // Two songs, "song0" and "song1". Each gets its cache file before its id is taken.
        for (int i = 0; i < 2; i++) {
            Video video = paperLanterns();
            video.globalId = "song" + i;
            video.title = "Song " + i;
            Uri file = VideoCache.getCacheFile(app, video);
            new File(file.getPath()).createNewFile();
            ids[i] = VideoCache.getOrInsertId(app, video);
        }
        PlaylistDialogs.addVideosToPlaylist(app, playlist, ids);
        VideoPlayActivity activity = play(null, playlist);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // A playlist start uses the playlist pager, not the video pages.
        assertTrue(pager.getAdapter() instanceof PlaylistPagerAdapter);
        assertEquals("Song 0", activity.getTitle().toString());
        ListView queue = (ListView) activity.playlistFragment.getView().findViewById(android.R.id.list);
        assertEquals(2, queue.getCount());

        // The queue chooser plays the chosen item.
        select(activity, R.id.menu_queue);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        // The current video can be null while switching tracks, so it is checked before its id is
        // read.
        Screens.waitFor(() -> "song1".equals(controller.getCurrentVideo() == null ? null : controller.getCurrentVideo().globalId));
        assertEquals("Song 1", activity.getTitle().toString());

        select(activity, R.id.menu_equalizer);
        AlertDialog equalizer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) equalizer.findViewById(R.id.checkbox_equalizer)).setChecked(true);
        equalizer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Settings.isEqualizerEnabled(app));
    }
}
