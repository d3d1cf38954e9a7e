/*
 * Takes the first video of a Volley video-page response, or null when the list is missing or
 * empty, and passes it to the controller's onVideoResolved, which reports null as error 1280.
 */
package playmusic.android.service;

import com.android.volley.Response;

import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;

class VideoListCallback implements Response.Listener<VideoPage> {
   final VideoPlaybackController controller;

   VideoListCallback(VideoPlaybackController controller) {
      this.controller = controller;
   }

   @Override
   public void onResponse(VideoPage response) {
      Video video = response.videos != null && !response.videos.isEmpty()?response.videos.get(0):null;
      this.controller.onVideoResolved(video);
   }
}
