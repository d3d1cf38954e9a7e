package playmusic.android.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import info.irotocolor.listp.R;

import common.volley.ImageLoaderFactory;
import playmusic.android.AppConfig;
import playmusic.android.activity.ads.AdActivity;
import playmusic.android.app.AppHost;
import playmusic.android.entity.Video;
import playmusic.android.fragment.dialog.PlaylistChooserDialogFragment;
import playmusic.android.fragment.dialog.ShareDialogFragment;
import playmusic.android.fragment.dialog.VideoAdHost;
import playmusic.android.fragment.dialog.VideoInfoDialog;
import playmusic.android.fragment.dialog.VideoPlayHost;
import playmusic.android.nicovideo.SourceRegistry;
import playmusic.android.nicovideo.VideoSource;
import playmusic.android.provider.QueueContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.service.MediaPlayerService;
import playmusic.android.service.PlaybackController;
import playmusic.android.service.PlaybackListener;
import playmusic.android.util2.EqualizerDialog;
import playmusic.android.widget.PlaylistVideoAdapter;

/**
 * The player screen: the video over a SurfaceView with a MediaController, and below it the pages
 * of the video (info, author's videos, related videos) or the play queue of a playlist. Playback
 * runs in MediaPlayerService, which this screen starts and binds.
 */
public class VideoPlayActivity extends AdActivity implements ServiceConnection, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, PlaybackListener, VideoAdHost, VideoPlayHost {

	/**
	 * Keys of the extras that play reads. EXTRA_VIDEO and EXTRA_PLAYLIST_ID are removed once acted
	 * on, but EXTRA_POSITION is left in place.
	 */
	private static final String EXTRA_VIDEO = "video";
	private static final String EXTRA_PLAYLIST_ID = "playlistId";
	private static final String EXTRA_POSITION = "position";

	/**
	 * Created lazily in showPlaylist and kept for the life of the activity.
	 */
	Fragment playlistFragment;

	private MediaPlayerService service;
	private PlaybackController controller;
	private SurfaceHolder surfaceHolder;
	private MediaController mediaController;
	private ViewPager pager;

	/**
	 * Without extras the screen shows what plays.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, VideoPlayActivity.class);
	}

	/**
	 * The Video goes in as a Parcelable extra and is read back by play.
	 */
	public static void startVideo(FragmentActivity activity, Video video) {
		activity.startActivity(createIntent(activity).putExtra(EXTRA_VIDEO, video));
	}

	/**
	 * position is the index within the playlist to start at. play reads 0 if it is absent.
	 */
	public static void startPlaylistAt(FragmentActivity activity, long playlistId, int position) {
		activity.startActivity(createIntent(activity).putExtra(EXTRA_PLAYLIST_ID, playlistId)
				.putExtra(EXTRA_POSITION, position));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_video_play;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pager = (ViewPager) findViewById(R.id.pager);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		// The surface may be created before the service connects. Its holder is kept and handed
		// over in onServiceConnected.
		surfaceView.getHolder().addCallback(this);
		mediaController = new MediaController(this);
		mediaController.setAnchorView(surfaceView);
		surfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mediaController.show();
			}
		});

		// Started as well as bound, so playback goes on when the screen is closed.
		Intent intent = new Intent(this, MediaPlayerService.class);
		startService(intent);
		bindService(intent, this, BIND_AUTO_CREATE);
		// Back on the dashboard or the related videos, the loaded middle interstitial shows once.
		((AppHost) getApplication()).setAdAvailable(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Before binding completes nothing plays here. onServiceConnected later plays getIntent(),
		// which setIntent has just replaced.
		if (controller != null) {
			play(intent);
		}
	}

	@Override
	public void onDestroy() {
		// The service outlives this screen, so its callbacks are detached before unbinding.
		if (controller != null) {
			controller.setOnPreparedListener(null);
			controller.setOnErrorListener(null);
			controller.setProgressListener(null);
		}
		// Only the binding ends here. The service was also started, so it keeps running.
		unbindService(this);
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((MediaPlayerService.LocalBinder) binder).getService();
		controller = service.getController();
		controller.setOnPreparedListener(this);
		controller.setOnErrorListener(this);
		controller.setProgressListener(this);
		mediaController.setMediaPlayer(controller);
		// Covers a surface that was created before the connection came up.
		if (surfaceHolder != null) {
			controller.setDisplay(surfaceHolder);
		}
		play(getIntent());
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		controller = null;
	}

	/**
	 * Precedence: an explicit video, then a playlist id, then a loaded queue, then whatever is
	 * current. The controller must be non-null. A queue size of 0 still counts as a playlist; only
	 * a negative size falls through.
	 */
	private void play(Intent intent) {
		Video video = intent.getParcelableExtra(EXTRA_VIDEO);
		if (video != null) {
			controller.playVideo(video);
			showVideo(video);
		} else if (intent.hasExtra(EXTRA_PLAYLIST_ID)) {
			// The pages are not switched here; showPlaylist runs from onVideoChanged.
			controller.startPlaylist(intent.getLongExtra(EXTRA_PLAYLIST_ID, 0), intent.getIntExtra(EXTRA_POSITION, 0));
		} else if (controller.getPlaylistSize() >= 0) {
			showPlaylist();
		} else if (controller.getCurrentVideo() != null) {
			showVideo(controller.getCurrentVideo());
		}
		// Played once: a screen made again from this intent shows what plays.
		intent.removeExtra(EXTRA_VIDEO);
		intent.removeExtra(EXTRA_PLAYLIST_ID);
		supportInvalidateOptionsMenu();
	}

	private void showVideo(Video video) {
		setTitle(video.title);
		// A single video has no previous or next item.
		mediaController.setPrevNextListeners(null, null);
		// Builds a new adapter on every call, so the pages of the previous video are dropped.
		pager.setAdapter(new VideoPagerAdapter(this, getSupportFragmentManager(), video));
	}

	private void showPlaylist() {
		if (playlistFragment == null) {
			playlistFragment = new QueueFragment();
		}
		// The existing playlist adapter is kept, so the pages are not rebuilt on each track
		// change.
		if (!(pager.getAdapter() instanceof PlaylistPagerAdapter)) {
			pager.setAdapter(new PlaylistPagerAdapter(this, getSupportFragmentManager()));
		}
		// MediaController takes the next listener first and the previous one second, hence +1
		// before -1.
		mediaController.setPrevNextListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.moveBy(1);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.moveBy(-1);
			}
		});
	}

	@Override
	public void onVideoChanged(long playlistId, int position, Video video) {
		setTitle(video.title);
		showPlaylist();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaController.show();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Maps the what code to a message; any code not listed gets the no-stream message.
		int message;
		switch (what) {
		case 768:
			message = R.string.error_offline;
			break;
		case 1024:
			message = R.string.error_network;
			break;
		case 1536:
			message = R.string.error_source_refused;
			break;
		default:
			message = R.string.error_no_stream;
			break;
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}

	@Override
	public void onPlaylistSelected(int position) {
		// position is the row in QueueFragment, which lists the queue sorted by play_order.
		controller.moveToIndex(position);
	}

	/**
	 * The pre-play banner, shown in the play dialog.
	 */
	@Override
	public View getAdView() {
		return bottomBanner;
	}

	@Override
	public void onDialogClosed() {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (controller != null) {
			controller.setDisplayWithResume(holder, true);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		if (controller != null) {
			// Detaches the display so the player stops drawing to a surface that no longer exists.
			controller.setDisplay(null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_video_play, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (controller != null) {
			// Uses the same playlist test as play: any size of 0 or more.
			boolean playlist = controller.getPlaylistSize() >= 0;
			menu.findItem(R.id.menu_queue).setVisible(playlist);
			menu.findItem(R.id.menu_video_info).setVisible(playlist);
			// getPlayOrder and getRepeatMode index the string arrays, so each must stay below its
			// array's length.
			menu.findItem(R.id.menu_shuffle).setVisible(playlist)
					.setTitle(getResources().getStringArray(R.array.shuffle_modes)[controller.getPlayOrder()]);
			menu.findItem(R.id.menu_repeat)
					.setTitle(getResources().getStringArray(R.array.repeat_modes)[controller.getRepeatMode()]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Video video = controller.getCurrentVideo();
		switch (item.getItemId()) {
		case R.id.menu_repeat:
			controller.cycleMode();
			break;
		case R.id.menu_shuffle:
			controller.cycleShuffleMode();
			break;
		case R.id.menu_queue:
			PlaylistChooserDialogFragment.newInstance(controller.getPlaylistPosition())
					.show(getSupportFragmentManager(), "queue");
			break;
		case R.id.menu_video_info:
			// Nothing shows while the stream is still being found.
			if (video != null)
				VideoInfoDialog.newInstance(video).show(getSupportFragmentManager(), "videoInfo");
			break;
		case R.id.menu_share:
			if (video != null)
				share(video);
			break;
		case R.id.menu_equalizer:
			new EqualizerDialog(this, service).createDialog().show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Refreshes the menu so the shuffle and repeat titles show the new mode.
		supportInvalidateOptionsMenu();
		return true;
	}

	/**
	 * The title with the video's page, or the page alone for Facebook.
	 */
	private void share(Video video) {
		VideoSource source = SourceRegistry.getInstance().findSource(video.globalId);
		// Without a matching source the link stays empty.
		String link = source == null ? "" : source.buildUri(video.globalId).toString();
		ShareDialogFragment.newInstance(video.title + " " + link, link)
				.show(getSupportFragmentManager(), "share");
	}

	/**
	 * The play queue, in play order; a tap plays that item.
	 */
	public static class QueueFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
		private PlaylistVideoAdapter adapter;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			adapter = new PlaylistVideoAdapter(getActivity(), null,
					ImageLoaderFactory.create(getActivity(), AppConfig.CACHE_NAME));
			setListAdapter(adapter);
			// Loader id 0 is the only loader of this fragment.
			getLoaderManager().initLoader(0, null, this);
		}

		/**
		 * The host activity must implement VideoAdHost, or this cast throws.
		 */
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			((VideoAdHost) getActivity()).onPlaylistSelected(position);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Uri uri = VideoCacheContentProvider.getContentUri(getActivity(), QueueContract.CONTENT_PATH);
			// Sorting by play_order makes the list position equal to the index used by
			// moveToIndex.
			return new CursorLoader(getActivity(), uri, null, null, null, "play_order");
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			adapter.swapCursor(cursor);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Drops the adapter's hold on the cursor before the loader closes it.
			adapter.swapCursor(null);
		}
	}
}
