/*
 * Receives the resolved stream for one video and either hands its URI and headers to the
 * controller's playUri or reports failure through the controller's onError. When no URI came back,
 * the HTTP status picks the code: 403 gives 1536 and anything else gives 1280, with the status
 * passed as the extra value.
 */
package playmusic.android.service;

import android.net.Uri;

import com.braratra.browser.stream.StreamCallback;
import com.braratra.browser.stream.StreamResponse;

import java.net.HttpURLConnection;

import playmusic.android.entity.Video;

class StreamUrlCallback implements StreamCallback {
   final VideoPlaybackController controller;
   final Video video;

   StreamUrlCallback(VideoPlaybackController controller, Video video) {
      this.controller = controller;
      this.video = video;
   }

   @Override
   public void onStreamResolved(StreamResponse response) {
      Uri streamUri = response.getStreamUri();
      if (streamUri == null) {
         int statusCode = response.getStatusCode();
         int errorCode = 1280;
         if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            errorCode = 1536;
         }

         this.controller.onError(this.controller.service.mediaPlayer,
                 errorCode, statusCode);
      } else {
         this.controller.playUri(this.video, streamUri, response.getHeaders());
      }

   }
}
