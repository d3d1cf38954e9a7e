package playmusic.android.service;

import playmusic.android.entity.Video;

/**
 * Told when the controller moves to another item of the play queue.
 */
public interface PlaybackListener {
   /**
    * Called with the new item's playlist id, queue position and video.
    */
   void onVideoChanged(long playlistId, int position, Video video);
}
