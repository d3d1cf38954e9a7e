/*
 * Pauses the service's media player when the call state leaves idle while it is playing, and
 * restarts it on return to idle only if this listener did the pausing. The pausedByCall flag links
 * the two transitions, so playback the user paused before a call stays paused.
 */
package playmusic.android.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneCallListener extends PhoneStateListener {
   private final String tag = MediaPlayerService.class.getSimpleName() + ":" + PhoneCallListener.class.getSimpleName();
   private boolean pausedByCall;
   final MediaPlayerService service;

   PhoneCallListener(MediaPlayerService service) {
      this.service = service;
   }

   @Override
   public void onCallStateChanged(int state, String phoneNumber) {
      super.onCallStateChanged(state, phoneNumber);
      if(this.service.mediaPlayer != null) {
         if(state == TelephonyManager.CALL_STATE_IDLE) {
            if(!this.service.mediaPlayer.isPlaying() && this.pausedByCall) {
               this.service.mediaPlayer.start();
            }
            // Cleared on every idle state, so a later pause by the user is not undone at the next
            // idle.
            this.pausedByCall = false;
         } else if(this.service.mediaPlayer.isPlaying()) {
            this.service.mediaPlayer.pause();
            this.pausedByCall = true;
         }
      }

   }
}
