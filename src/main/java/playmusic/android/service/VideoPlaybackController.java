/*
 * Drives the service's shared MediaPlayer for either a single video or a queue read through a
 * cursor. Play requests (playVideo, playVideoId, moveToIndex, moveBy, startPlaylist) end in
 * playLocalOrStream or resolveAndPlay, which either play an existing cache file or ask a
 * VideoSource for a stream whose callback calls playUri. startPlayback resets the player, sets the
 * data source and prepares asynchronously, and onPrepared seeks, starts and notifies. Player
 * callbacks update buffering, size and capability state and forward to the listeners the caller
 * registered. Failures from network checks, lookups, stream resolution and the player all go
 * through onError as numeric codes.
 */
package playmusic.android.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braratra.browser.stream.StreamCallback;

import common.volley.ImageLoaderFactory;

import info.irotocolor.listp.R;

import java.io.File;
import java.util.HashMap;

import playmusic.android.AppConfig;
import playmusic.android.app.AppHost;
import playmusic.android.entity.Video;
import playmusic.android.media.MediaMetadata;
import playmusic.android.network.YouTubeRequestBuilder;
import playmusic.android.network.YouTubeVideosRequest;
import playmusic.android.nicovideo.SourceRegistry;
import playmusic.android.nicovideo.VideoSource;
import playmusic.android.provider.PlaylistContract;
import playmusic.android.provider.QueueContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.provider.VideoCacheContract;
import playmusic.android.util2.Capabilities;
import playmusic.android.util2.Settings;
import playmusic.android.util2.VideoCache;
import playmusic.android.util2.VideoCursorUtils;
import playmusic.android.util2.VideoHistory;

class VideoPlaybackController implements OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, OnErrorListener, OnInfoListener, OnPreparedListener, OnVideoSizeChangedListener, Response.ErrorListener, Response.Listener, PlaybackController {
   /**
    * Listeners set by the caller; the player callbacks below forward to them, passing null for the
    * MediaPlayer except in onPrepared.
    */
   private OnPreparedListener preparedListener;
   private OnCompletionListener completionListener;
   private OnBufferingUpdateListener bufferingListener;
   private OnErrorListener errorListener;
   private PlaybackListener progressListener;
   /**
    * Last buffering percent; set to 100 when a cached file is played, and reported only once
    * prepared.
    */
   private int bufferPercent;
   /**
    * 0 when no playlist is loaded; set by startPlaylist and cleared by releaseCursor.
    */
   private long playlistId;
   String playlistName;
   /**
    * Queue rows in play_order, whose position is the current queue index. Null means single-video
    * mode, which changes how moveBy, onCompletion and the size and position getters behave.
    */
   Cursor playlistCursor;
   /**
    * Milliseconds to seek to once prepared; non-zero only when setDisplayWithResume restarts
    * playback, since playWithOptions passes 0.
    */
   private int startPosition;
   private int pendingIndex;
   private int videoWidth;
   private int videoHeight;
   private SurfaceHolder surfaceHolder;
   /**
    * False between resetPlayer and onPrepared; while false, duration, position and buffer percent
    * read as 0.
    */
   private boolean prepared;
   private boolean canPauseFlag;
   private boolean canSeekBackwardFlag;
   private boolean canSeekForwardFlag;
   Video currentVideo;
   private Uri currentUri;
   private int retryCount;
   final MediaPlayerService service;
   /**
    * Volley queue for the remote id lookups; cancelRequests empties it.
    */
   private RequestQueue requestQueue;

   public VideoPlaybackController(MediaPlayerService service) {
      this.service = service;
      this.requestQueue = ImageLoaderFactory.newRequestQueue(service.getApplicationContext(), AppConfig.REQUEST_QUEUE_OPTION);
   }

   /**
    * A zero width or height is ignored, keeping the last known size, before the surface is resized
    * to match.
    */
   private void setVideoSize(int width, int height) {
      if(width != 0 && height != 0) {
         this.videoWidth = width;
         this.videoHeight = height;
         this.updateSurfaceSize();
      }
   }

   /**
    * Plays uri directly only when it names an existing file; a null uri or a missing file falls
    * back to resolveAndPlay. Example: playVideoId for a cache row with an empty destination
    * arrives here with null and goes on to resolveAndPlay.
    */
   private void playLocalOrStream(Video video, Uri uri) {
      File cached = null;

      if (null != uri) {
         cached = new File(uri.getPath());
      }
      if (null != cached && cached.exists()) {
         playWithOptions(video, uri, null);
         // A local file needs no buffering, so 100 percent is reported at once; this runs after
         // startPlayback has reset bufferPercent to 0, so the 100 is what remains.
         onBufferingUpdate(null, 100);
      } else {
         resolveAndPlay(video);
      }
   }

   /**
    * Records the play in history first, then resets the player and sets the data source, copying
    * only Cookie and User-Agent from the stream headers, and prepares asynchronously. Any
    * exception is reported as MEDIA_ERROR_UNKNOWN through onError.
    */
   @SuppressLint({"NewApi"})
   private void startPlayback(Video video, Uri uri, int startPosition, Bundle streamHeaders) {
      VideoHistory.recordPlay(this.service.getApplicationContext(), video);

      try {
         resetPlayer();

         // Assigned after resetPlayer because resetPlayer clears these fields; the other order
         // would lose the new video and uri.
         currentVideo = video;
         currentUri = uri;
         this.startPosition = startPosition;

         HashMap headers = new HashMap();
         if (streamHeaders != null) {
            String[] keys = new String[] {"Cookie", "User-Agent"};
            for (String key : keys) {
               if (streamHeaders.containsKey(key)) {
                  headers.put(key, streamHeaders.getString(key));
               }
            }
         }

         service.mediaPlayer.setDataSource(this.service.getApplicationContext(), uri, headers);
         // Playback begins later in onPrepared, which also applies startPosition.
         service.mediaPlayer.prepareAsync();
      } catch (Exception ex) {
         onError(service.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
      }

   }

   /**
    * Entry point for streams resolved through StreamUrlCallback. A null uri only shows a toast and
    * raises no error; otherwise, when Capabilities.isNotLocked allows, the stream is wrapped in a
    * cache proxy URI before playing.
    */
   final void playUri(Video video, Uri uri, Bundle streamHeaders) {
      if(uri == null) {
         Toast.makeText(this.service.getApplicationContext(), R.string.error_find_video_file, Toast.LENGTH_SHORT).show();
      } else {
         if (Capabilities.isNotLocked(service.getApplicationContext())) {
            uri = VideoCache.createProxyUri(this.service.getApplicationContext(), this.getApp(), video, uri, true);
         }

         playWithOptions(video, uri, streamHeaders);
      }

   }

   /**
    * Queues a YouTube videos lookup for one id; a result goes through VideoListCallback to
    * onVideoResolved, and a Volley failure reaches onErrorResponse as code 1024.
    */
   private void requestVideoById(String id) {
      final String key = this.service.getString(R.string.youtube_api_key);
      final YouTubeVideosRequest request = new YouTubeRequestBuilder(key)
              .setListener(new VideoListCallback(this)).setErrorListener(this)
              .setIds(new String[] { id }).buildRequest();
      this.requestQueue.add(request);

   }

   /**
    * Always starts from position 0.
    */
   private void playWithOptions(Video video, Uri uri, Bundle streamHeaders) {
      this.startPlayback(video, uri, 0, streamHeaders);
   }

   /**
    * Fallback order: an existing cache file, then, with an active connection, the VideoSource
    * registered for the video's globalId. An unconfigured source reports 1536 and no connection
    * reports 768; when no source matches, nothing plays and no error is raised.
    */
   private void resolveAndPlay(Video video) {

      // ここでローカルをチェックしておく。
      Uri cacheUri = VideoCache.getCacheFile(service.getApplicationContext(), video);

      File f = new File(cacheUri.getPath());
      if (f.exists()) {
         // The file exists, so playLocalOrStream plays it directly instead of coming back here.
         playLocalOrStream(video, cacheUri);
         return;
      }

      ConnectivityManager connectivityManager = (ConnectivityManager)service.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if(networkInfo != null && networkInfo.isConnected()) {
         VideoSource source = SourceRegistry.getInstance().findSource(video.globalId);
         if(source != null) {
            if(!source.isConfigured()) {
               onError(service.mediaPlayer, 1536, 0);
            } else {
               // The stream request completes asynchronously; StreamUrlCallback then calls playUri
               // or onError.
               source.createRequest(source.buildUri(video.globalId), null, this.createStreamCallback(video)).execute();
            }
         }
      } else {
         onError(service.mediaPlayer, 768, 0);
      }

   }

   /**
    * Returns a two-element array: the Video built from the cache row for videoId, or null when
    * there is no row, and its destination URI, null when absent or empty. Callers cast the
    * elements by index.
    */
   private Object[] findCachedVideo(String videoId) {
      Uri uri = null;
      Video video = null;
      Uri contentUri = VideoCacheContentProvider.getContentUri(service, VideoCacheContract.CONTENT_PATH);

      String[] selectionArgs = new String[]{videoId};

      Cursor cursor = service.getContentResolver().query(contentUri, null, "video_id = ?", selectionArgs, null);
      try {
         if (cursor.moveToFirst()) {
            String destination = cursor.getString(cursor.getColumnIndex("destination_uri"));
            video = VideoCache.videoFromCursor(cursor);
            if(!TextUtils.isEmpty(destination)) {
               uri = Uri.parse(destination);
            }
         }
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      return new Object[]{video, uri};
   }

   private StreamCallback createStreamCallback(Video video) {
      return new StreamUrlCallback(this, video);
   }

   /**
    * Called from both setVideoSize and setDisplayWithResume, so the size is applied whichever of
    * the surface and the dimensions arrives last.
    */
   private void updateSurfaceSize() {
      if(this.videoWidth != 0 && this.videoHeight != 0 && this.surfaceHolder != null) {
         this.surfaceHolder.setFixedSize(this.videoWidth, this.videoHeight);
      }

   }

   /**
    * Plays the row at the cursor's current position, preferring its cache destination column, then
    * tells the progress listener the playlist id and position. A row that does not convert to a
    * Video plays nothing and triggers no listener call.
    */
   private void playCursorItem() {
      Video video = VideoCursorUtils.toVideo(playlistCursor);

      if (null != video) {
         String cacheUri = playlistCursor.getString(playlistCursor.getColumnIndex
                 ("video_cache_destination_uri"));

         Uri uri = null;
         if (cacheUri != null) {
            uri = Uri.parse(cacheUri);
         }
         if (null != uri) {
            playLocalOrStream(video, uri);
         } else {
            resolveAndPlay(video);
         }
         if (null != progressListener) {
            int position = playlistCursor.getPosition();
            progressListener.onVideoChanged(this.playlistId, position, video);
         }
      }
   }

   /**
    * Clears all per-video state so the getters report 0 or false, then resets the MediaPlayer to
    * idle so a new data source can be set.
    */
   private void resetPlayer() {

      if (service.mediaPlayer.isPlaying()) {
         service.mediaPlayer.pause();
      }

      this.prepared = false;
      this.canPauseFlag = false;
      this.canSeekBackwardFlag = false;
      this.canSeekForwardFlag = false;
      this.bufferPercent = 0;
      this.currentVideo = null;
      this.currentUri = null;
      this.videoWidth = 0;
      this.videoHeight = 0;
      service.mediaPlayer.reset();

   }

   /**
    * Dropping the cursor switches the controller back to single-video behaviour in moveBy,
    * onCompletion and the getters.
    */
   private void releaseCursor() {
      this.playlistId = 0;
      this.playlistName = null;
      if(this.playlistCursor != null) {
         this.playlistCursor.close();
         this.playlistCursor = null;
      }

   }

   @Override
   public Video getCurrentVideo() {
      return this.currentVideo;
   }

   @Override
   public void startPlaylist(long playlistId, int pos) {
      this.stopAndClear();
      VideoCursorUtils.fillQueue(service.getApplicationContext(), playlistId);
      int playOrder = this.getPlayOrder();
      if(playOrder == 1) {
         VideoCursorUtils.shuffleQueue(this.service.getApplicationContext());
      }

      Uri uri = VideoCacheContentProvider.getContentUri(this.service, QueueContract.CONTENT_PATH);
      this.playlistCursor = this.service.getContentResolver().query(uri, null,
              null, null, "play_order");
      this.playlistId = playlistId;
      uri = VideoCacheContentProvider.getContentUri(this.service, PlaylistContract.CONTENT_PATH);
      String[] selectionArgs = new String[]{String.valueOf(playlistId)};
      Cursor cursor = this.service.getContentResolver().query(uri, null, "_id = ?", selectionArgs, null);

      try {
         if (cursor.moveToFirst()) {
            this.playlistName = cursor.getString(cursor.getColumnIndex("name"));
         }
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      // An out-of-range pos leaves the queue loaded but plays nothing.
      this.moveToIndex(pos);
   }

   @Override
   public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
      this.bufferingListener = listener;

   }

   @Override
   public void setOnCompletionListener(OnCompletionListener listener) {
      this.completionListener = listener;

   }

   @Override
   public void setOnErrorListener(OnErrorListener listener) {
      this.errorListener = listener;

   }

   @Override
   public void setOnPreparedListener(OnPreparedListener listener) {
      this.preparedListener = listener;
   }

   @Override
   public void setDisplay(SurfaceHolder surfaceHolder) {
      this.setDisplayWithResume(surfaceHolder, false);
   }

   @Override
   public void setDisplayWithResume(SurfaceHolder surfaceHolder, boolean resume) {
      this.surfaceHolder = surfaceHolder;
      service.mediaPlayer.setDisplay(surfaceHolder);
      this.updateSurfaceSize();

      if(this.surfaceHolder != null && service.mediaPlayer.isPlaying() && resume) {
         this.startPlayback(this.currentVideo, this.currentUri, service.mediaPlayer.getCurrentPosition(), null);
      }
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      this.onError(service.mediaPlayer, 1024, 0);
   }

   @Override
   public void onResponse(Object response) {
      this.onVideoResolved((Video)response);
   }

   @Override
   public void playVideoId(String videoId) {
      stopAndClear();
      Object[] cached = this.findCachedVideo(videoId);
      Video video = (Video)cached[0];
      Uri uri = (Uri)cached[1];
      if(video != null) {
         this.playLocalOrStream(video, uri);
      } else {
         this.requestVideoById(videoId);
      }

   }

   @Override
   public void playVideo(Video video) {
      this.stopAndClear();
      Uri uri = (Uri)this.findCachedVideo(video.globalId)[1];
      if(uri != null) {
         playLocalOrStream(video, uri);
      } else {
         this.resolveAndPlay(video);
      }

   }

   @Override
   public void setProgressListener(PlaybackListener listener) {
      this.progressListener = listener;
   }

   @Override
   public boolean moveBy(int offset) {
      boolean ret = true;
      if (playlistCursor != null) {
         int current = playlistCursor.getPosition();
         if (playlistCursor.move(offset)) {
            playCursorItem();
         } else if(getRepeatMode() == 1 && offset == 1) {
            if (playlistCursor.moveToFirst()) {
               playCursorItem();
            } else {
               ret = false;
            }
         } else {
            // A failed move leaves the cursor off the queue, so it goes back to the current item.
            playlistCursor.moveToPosition(current);
            ret = false;
         }
      } else {
         ret = false;
      }
      return ret;
   }

   @Override
   public int getPlaylistSize() {
      return playlistCursor == null? -1: playlistCursor.getCount();
   }

   public void onVideoResolved(Video video) {
      // A lookup that found no video has no stream to play.
      if (video == null) {
         onError(service.mediaPlayer, 1280, 0);
      } else {
         resolveAndPlay(video);
      }

   }

   @Override
   public boolean moveToIndex(int pos) {
      boolean ret = true;
      if (playlistCursor == null || !playlistCursor.moveToPosition(pos)) {
         ret = false;
      } else {
         playCursorItem();
      }
      return ret;
   }

   @Override
   public int getPlaylistPosition() {
      return playlistCursor == null?-1:playlistCursor.getPosition();
   }

   @Override
   public boolean canPause() {
      return this.canPauseFlag;
   }

   @Override
   public boolean canSeekBackward() {
      return this.canSeekBackwardFlag;
   }

   @Override
   public boolean canSeekForward() {
      return this.canSeekForwardFlag;
   }

   @Override
   public long getPlaylistId() {
      return playlistId;
   }

   @Override
   public int getVideoWidth() {
      return videoWidth;
   }

   @Override
   public int getVideoHeight() {
      return videoHeight;
   }

   /**
    * The repeat mode: 0 advances, 1 wraps, and 2 repeats the current item.
    */
   @Override
   public int getRepeatMode() {
      return Settings.getRepeatMode(service.getApplicationContext());
   }

   @Override
   public int getAudioSessionId() {
      return service.mediaPlayer.getAudioSessionId();
   }

   @Override
   public int getBufferPercentage() {
      return !this.prepared ? 0 : this.bufferPercent;
   }

   @Override
   public int getCurrentPosition() {
      return !this.prepared ? 0 : service.mediaPlayer.getCurrentPosition();
   }

   @Override
   public int getDuration() {
      return !this.prepared ? 0 : service.mediaPlayer.getDuration();
   }

   @Override
   public int getPlayOrder() {
      // startPlaylist treats the value 1 as shuffled order.
      return Settings.getShuffleMode(service.getApplicationContext());
   }

   @Override
   public void cycleMode() {
      // The new repeat setting takes effect at the next completion or moveBy, since both read it
      // fresh.
      Settings.cycleRepeatMode(this.service.getApplicationContext());
   }

   @Override
   public boolean isPlaying() {
      return service.mediaPlayer.isPlaying();
   }

   /**
    * Cycles the shuffle mode, rebuilds the queue order and reloads the cursor.
    */
   @Override
   public void cycleShuffleMode() {
      int shuffleMode = Settings.cycleShuffleMode(this.service.getApplicationContext());
      if(playlistCursor != null) {
         int idColumn = playlistCursor.getColumnIndex("_id");
         // The row's _id survives the reorder while its position does not, so it anchors the
         // search after the reload.
         long currentId = playlistCursor.getLong(idColumn);
         // Mode 0 restores the original order; any other mode reshuffles starting from the current
         // item.
         if(shuffleMode == 0) {
            VideoCursorUtils.restoreQueueOrder(this.service.getApplicationContext());
         } else {
            VideoCursorUtils.shuffleQueueFrom(this.service.getApplicationContext(), currentId);
         }

         // Replaced by a fresh query sorted by play_order so cursor positions match the new order.
         this.playlistCursor.close();
         Uri uri = VideoCacheContentProvider.getContentUri(this.service.getApplicationContext(), QueueContract.CONTENT_PATH);
         this.playlistCursor = this.service.getContentResolver().query(uri, null,
                 null, null, "play_order");

         // move the reloaded cursor back to the item that was current
         while (playlistCursor.moveToNext()) {
            idColumn = playlistCursor.getColumnIndex("_id");
            if (playlistCursor.getLong(idColumn) == currentId) {
               // If the id is not found, the loop ends with the cursor after the last row.
               return;
            }
         }
      }

   }

   /**
    * Resets the player before dropping the queue; playVideo, playVideoId and startPlaylist call it
    * first so no earlier state carries over.
    */
   public void stopAndClear() {
      this.resetPlayer();
      this.releaseCursor();
   }

   /**
    * Stops playback and then cancels every request queued on this controller's Volley queue.
    */
   public void cancelRequests() {
      this.stopAndClear();
      this.requestQueue.cancelAll(new AllRequestsFilter(this));
   }

   /**
    * Used by playUri when building the cache proxy URI.
    */
   public AppHost getApp() {
      return (AppHost)this.service.getApplication();
   }

   @Override
   public void onBufferingUpdate(MediaPlayer mp, int percent) {
      // Stored whether or not prepared, but getBufferPercentage hides it until onPrepared.
      this.bufferPercent = percent;
      if(this.bufferingListener != null) {
         this.bufferingListener.onBufferingUpdate(null, percent);
      }

   }

   @Override
   public void onCompletion(MediaPlayer mp) {
      this.service.stopForeground(false);

      if(this.completionListener != null) {
         this.completionListener.onCompletion(null);
      }

      int mode = this.getRepeatMode();
      if (mode == 0) {
         if (playlistCursor != null) {
            this.moveBy(1);
         }
      } else if (playlistCursor == null) {
         mp.seekTo(0);
         mp.start();
      } else if(mode == 2) {
         this.playCursorItem();
      } else if(mode == 1) {
         this.moveBy(1);
      }

   }

   @Override
   public boolean onError(MediaPlayer mp, int what, int extra) {
      if(this.errorListener != null) {
         this.errorListener.onError(null, what, extra);
      }

      return true;
   }

   @Override
   public boolean onInfo(MediaPlayer mp, int what, int extra) {
      return false;
   }

   @Override
   public void onPrepared(MediaPlayer mp) {
      this.prepared = true;
      MediaMetadata metadata = MediaMetadata.fromPlayer(mp, false, false);
      if(metadata != null) {
         // Example: metadata lacking KEY_PAUSE_AVAILABLE gives true, while the key present with
         // false gives false; the two seek flags follow the same rule.
         this.canPauseFlag = !metadata.hasMetadata(MediaMetadata.KEY_PAUSE_AVAILABLE) || metadata.getBooleanValue(MediaMetadata.KEY_PAUSE_AVAILABLE);
         this.canSeekBackwardFlag = !metadata.hasMetadata(MediaMetadata.KEY_SEEK_BACKWARD_AVAILABLE) || metadata.getBooleanValue(MediaMetadata.KEY_SEEK_BACKWARD_AVAILABLE);
         this.canSeekForwardFlag = !metadata.hasMetadata(MediaMetadata.KEY_SEEK_FORWARD_AVAILABLE) || metadata.getBooleanValue(MediaMetadata.KEY_SEEK_FORWARD_AVAILABLE);
      } else {
         this.canSeekForwardFlag = true;
         this.canSeekBackwardFlag = true;
         this.canPauseFlag = true;
      }

      this.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
      if(this.startPosition > 0) {
         mp.seekTo(startPosition);
      }
      this.service.onPlayerPrepared();

      mp.start();
      if(this.preparedListener != null) {
         this.preparedListener.onPrepared(mp);
      }

   }

   @Override
   public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
      this.setVideoSize(width, height);
   }

   @Override
   public void pause() {
      // Guarded so that pausing a player that is not playing does nothing.
      if(service.mediaPlayer.isPlaying()) {
         service.mediaPlayer.pause();
      }
   }

   @Override
   public void seekTo(int pos) {
      service.mediaPlayer.seekTo(pos);
   }

   @Override
   public void start() {
      service.mediaPlayer.start();
   }
}
