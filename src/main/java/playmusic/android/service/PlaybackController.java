package playmusic.android.service;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.widget.MediaController;

import playmusic.android.entity.Video;

/**
 * What the player screen drives: one video or a playlist through the play queue, on the media
 * player service's MediaPlayer.
 */
public interface PlaybackController extends MediaController.MediaPlayerControl {
   /**
    * The service reads it for the notification once a video is prepared.
    */
   Video getCurrentVideo();

   void startPlaylist(long playlistId, int pos);

   /**
    * The service's MediaPlayer reports to the controller itself; these listeners are the player
    * screen's own, set through the controller.
    */
   void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);

   void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

   void setOnErrorListener(MediaPlayer.OnErrorListener listener);

   void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

   void setDisplay(SurfaceHolder surfaceHolder);

   void setDisplayWithResume(SurfaceHolder surfaceHolder, boolean resume);

   void playVideoId(String videoId);

   void playVideo(Video video);

   void setProgressListener(PlaybackListener listener);

   boolean moveBy(int offset);

   /**
    * -1 without a play queue.
    */
   int getPlaylistSize();

   boolean moveToIndex(int pos);

   int getPlaylistPosition();

   /**
    * The playlist id while a playlist plays.
    */
   long getPlaylistId();

   int getVideoWidth();

   int getVideoHeight();

   /**
    * The repeat mode: 0 advances, 1 wraps, 2 repeats the current item.
    */
   int getRepeatMode();

   /**
    * The shuffle mode: 0 in order, 1 shuffled.
    */
   int getPlayOrder();

   /**
    * Cycles the repeat mode.
    */
   void cycleMode();

   /**
    * Toggles the shuffle mode and reorders the queue.
    */
   void cycleShuffleMode();
}
