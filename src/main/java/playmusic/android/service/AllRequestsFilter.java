/*
 * Volley request filter whose apply accepts every request, so cancelAll with it cancels all queued
 * requests.
 */
package playmusic.android.service;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class AllRequestsFilter implements RequestQueue.RequestFilter {
   final VideoPlaybackController controller;

   AllRequestsFilter(VideoPlaybackController controller) {
      this.controller = controller;
   }

   @Override
   public boolean apply(Request<?> request) {
      return true;
   }
}
