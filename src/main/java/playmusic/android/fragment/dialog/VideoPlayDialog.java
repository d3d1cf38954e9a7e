/*
 * Shows a compact, title-less dialog with Close, Play and an optional Add-to-playlist button, for
 * either a single Video or a playlist position, and borrows an ad view from its host. onCreateView
 * wires the buttons and calls attachAdView. That method finds a VideoPlayHost in the parent
 * fragment, or else the activity, and moves its ad view into this layout. onActivityCreated then
 * sizes the window. onClick dismisses the dialog, acts on the stored arguments and notifies the
 * host, and onDestroy empties the ad container and drops the references.
 */
package playmusic.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import info.irotocolor.listp.R;

import playmusic.android.activity.VideoPlayActivity;
import playmusic.android.entity.Video;
import playmusic.android.util2.PlaylistDialogs;
import playmusic.android.util2.VideoCache;

public class VideoPlayDialog extends BaseDialogFragment implements View.OnClickListener {

	public static final String TAG = VideoPlayDialog.class.getSimpleName();

	private static final String ARG_VIDEO = "video";
	private static final String ARG_ADD_TO_PLAYLIST = "addToPlaylist";
	private static final String ARG_PLAYLIST_ID = "playlistId";
	private static final String ARG_PLAYLIST_POSITION = "playlistPosition";
	
	private View adView; // 広告
	private ViewGroup adContainer; // 広告を設置するコンテナ
	private VideoPlayHost host; // ダイアログを表示した方
	
	private Button closeButton;
	private Button addToPlaylistButton;
	private Button playButton;
	
	/**
	 * Playlist mode stores no Video, so Play starts the playlist at the given position and
	 * Add-to-playlist stays hidden.
	 */
	public static VideoPlayDialog newInstance(long playlistId, int playlistPosition) {
		
		VideoPlayDialog f = new VideoPlayDialog();
		Bundle args = new Bundle();
		args.putLong(ARG_PLAYLIST_ID, playlistId);
		args.putInt(ARG_PLAYLIST_POSITION, playlistPosition);
		args.putBoolean(ARG_ADD_TO_PLAYLIST, false);
		f.setArguments(args);
		return f;
	}

	/**
	 * Single-video mode: isPlaylistItem decides whether Add-to-playlist is visible. No playlist id
	 * or position is stored, so onClick reads -1 for both.
	 */
	public static VideoPlayDialog newInstance(Video video, boolean isPlaylistItem) {
		
		VideoPlayDialog f = new VideoPlayDialog();
		Bundle args = new Bundle();
		args.putParcelable(ARG_VIDEO, video);
		args.putBoolean(ARG_ADD_TO_PLAYLIST, isPlaylistItem);
		f.setArguments(args);
		return f;
	}
	
	/**
	 * 広告コードを読み込む
	 * 広告は再生リストでも個別再生も同じように、もとのクラスにあるものを表示する。
	 */
	private void attachAdView(View view) {
		
		adContainer = (ViewGroup) view.findViewById(R.id.container_adview);
		if (adContainer == null) {
			return;
		}
		
		// The parent fragment is checked before the activity, so a host fragment supplies the ad
		// even when the activity is also a host.
		Fragment parent = getParentFragment();
		FragmentActivity activity = getActivity();
		if (parent instanceof VideoPlayHost) {
			host = (VideoPlayHost) parent;
		} else if (activity instanceof VideoPlayHost) {
			host = (VideoPlayHost) activity;
		}
		if (host == null) {
			adContainer.setVisibility(View.GONE);
			return;
		}
		adView = host.getAdView();
		if (adView == null) {
			adContainer.setVisibility(View.GONE);
			return;
		}

		// A view can have only one parent, and addView throws if the ad is still attached
		// elsewhere, so it is first removed from its current parent.
		ViewParent vp = adView.getParent();
		if (vp != null) {
			((ViewGroup)vp).removeView(adView);
		}
		adContainer.addView(adView);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Runs after onCreateView, once the dialog has a window. The width comes from a dimension
		// resource and the height wraps the content.
		Dialog dlg = getDialog();
		WindowManager.LayoutParams param = dlg.getWindow().getAttributes();
		param.width = (int) getResources().getDimension(R.dimen.video_play_dialog_width);
		param.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Set the dialog to use these parameters
		dlg.getWindow().setAttributes(param);
	}
	
	@Override
	public void onClick(View v) {
		
		Log.w(TAG, "onClick");
		
		// The dialog is dismissed before any action, so it closes even when no activity is
		// attached and nothing else runs.
		getDialog().dismiss();

		int buttonId = v.getId();
		Bundle args = getArguments();
		FragmentActivity activity = getActivity();
		if (activity != null) {
			Video video = args.getParcelable(ARG_VIDEO);
			// The -1 defaults mark the values each factory leaves out. For example, the
			// single-video form yields playlistId -1, so only the video branch can start playback.
			long playlistId = args.getLong(ARG_PLAYLIST_ID, -1);
			int playlistPosition = args.getInt(ARG_PLAYLIST_POSITION, -1);
			
			switch (buttonId) {
			
			case R.id.button_close:
				// do nothing
				break;
				
			case R.id.button_play:
				if (video != null) {
					VideoPlayActivity.startVideo(activity, video);
				} else {
					// When there is no video and either playlist value is negative, Play does
					// nothing beyond closing.
					if (playlistId >= 0 && playlistPosition >= 0) {
						VideoPlayActivity.startPlaylistAt(activity, playlistId, playlistPosition);
					}
				}
				break;
				
			case R.id.button_add_to_playlist:			
				if (video != null) {
					// The Video is first converted to cache row ids, because those ids are what
					// the add-to-playlist dialog takes.
					long[] musicCacheIds = VideoCache.getCacheIds(activity, new Video[]{ video});
					PlaylistDialogs.showAddToPlaylistDialog(getFragmentManager(), musicCacheIds);
				}
				break;
			}

			// The host is told about the close for every button, Close included, but only while an
			// activity is attached.
			if (host != null) {
				host.onDialogClosed();
			}
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// FEATURE_NO_TITLE must be requested before content is set, and DialogFragment sets the
		// content view only after this method returns.
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.w(TAG, "onCreateView");

		View view = inflater.inflate(R.layout.dialog_video_play, container, false);

		closeButton = (Button) view.findViewById(R.id.button_close);
		closeButton.setOnClickListener(this);

		addToPlaylistButton = (Button) view.findViewById(R.id.button_add_to_playlist);
		addToPlaylistButton.setOnClickListener(this);

		playButton = (Button) view.findViewById(R.id.button_play);
		playButton.setOnClickListener(this);

		Bundle args = getArguments();
		boolean addToPlaylist = args.getBoolean(ARG_ADD_TO_PLAYLIST, false);
		addToPlaylistButton.setVisibility(addToPlaylist ? View.VISIBLE : View.GONE);
		
		attachAdView(view);

		return view;
	}

	@Override
	public void onDestroy() {
		
		// Removing all views detaches the borrowed ad view from this layout, so the host can place
		// it again elsewhere.
		if (adContainer != null) {
			adContainer.removeAllViews();
		}

		closeButton = null;
		playButton = null;
		adContainer = null;
		adView = null;
		host = null;
		
		super.onDestroy();
	}
}
