package playmusic.android.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import playmusic.android.activity.VideoPlayActivity;
import playmusic.android.entity.Video;
import playmusic.android.util2.EqualizerListener;
import playmusic.android.util2.Settings;

/**
 * Owns the MediaPlayer that the player screen binds to, with its controller; pauses for phone
 * calls, shows a notification while playing and applies the equalizer setting.
 */
public class MediaPlayerService extends Service implements EqualizerListener {
   /**
    * A single id, so each prepared video replaces the earlier notification.
    */
   private static final int NOTIFICATION_ID = 1;

   MediaPlayer mediaPlayer;
   private VideoPlaybackController controller;
   private PhoneCallListener phoneCallListener;
   Equalizer equalizer;
   private final IBinder binder = new LocalBinder();

   public class LocalBinder extends Binder {
      public MediaPlayerService getService() {
         return MediaPlayerService.this;
      }
   }

   @Override
   public void onCreate() {
      super.onCreate();
      mediaPlayer = new MediaPlayer();
      // The controller gets every player event, so it must exist before the listeners are set.
      controller = new VideoPlaybackController(this);
      mediaPlayer.setOnPreparedListener(controller);
      mediaPlayer.setOnCompletionListener(controller);
      mediaPlayer.setOnErrorListener(controller);
      mediaPlayer.setOnBufferingUpdateListener(controller);
      mediaPlayer.setOnInfoListener(controller);
      mediaPlayer.setOnVideoSizeChangedListener(controller);

      phoneCallListener = new PhoneCallListener(this);
      // Stopped in onDestroy with LISTEN_NONE on the same listener object.
      getTelephonyManager().listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
   }

   @Override
   public IBinder onBind(Intent intent) {
      return binder;
   }

   @Override
   public void onDestroy() {
      // Call events and pending requests stop first. The equalizer is released before the player
      // whose audio session it was made on.
      getTelephonyManager().listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
      controller.cancelRequests();
      if (equalizer != null) {
         equalizer.release();
      }
      mediaPlayer.release();
      super.onDestroy();
   }

   public PlaybackController getController() {
      return controller;
   }

   private TelephonyManager getTelephonyManager() {
      return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
   }

   /**
    * Playback runs in the foreground, with a notification that opens the player screen.
    */
   void onPlayerPrepared() {
      // When the setting is off, no equalizer is created here.
      if (Settings.isEqualizerEnabled(this)) {
         applyEqualizer();
      }
      Video video = controller.getCurrentVideo();
      // The notification opens the player screen.
      PendingIntent intent = PendingIntent.getActivity(this, 0, VideoPlayActivity.createIntent(this), 0);
      // A foreground service with the current video's title and channel while it plays.
      startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this)
              .setSmallIcon(android.R.drawable.ic_media_play)
              .setContentTitle(video.title)
              .setContentText(video.channelTitle)
              .setContentIntent(intent)
              .build());
   }

   /**
    * The framework equalizer of the player's audio session, made on first use; throws where the
    * device has none.
    */
   private Equalizer getEqualizer() {
      if (equalizer == null) {
         // Priority 0, on this player's audio session. A failed construction leaves equalizer
         // null, so the next call tries again.
         equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
      }
      return equalizer;
   }

   private void applyEqualizer() {
      Equalizer eq = getEqualizer();
      int preset = Settings.getEqualizerPreset(this);
      // A stored preset the device lacks is skipped, and the current preset stays.
      if (preset < eq.getNumberOfPresets()) {
         eq.usePreset((short) preset);
      }
      eq.setEnabled(Settings.isEqualizerEnabled(this));
   }

   @Override
   public boolean isSupported() {
      try {
         getEqualizer();
         return true;
      } catch (RuntimeException e) {
         return false;
      }
   }

   @Override
   public boolean isEnabled() {
      return Settings.isEqualizerEnabled(this);
   }

   @Override
   public int getPreset() {
      return Settings.getEqualizerPreset(this);
   }

   @Override
   public String[] getPresetNames() {
      Equalizer eq = getEqualizer();
      String[] names = new String[eq.getNumberOfPresets()];
      // getPresetName takes a short index.
      for (short i = 0; i < names.length; i++) {
         names[i] = eq.getPresetName(i);
      }
      return names;
   }

   @Override
   public void applySettings(boolean enabled, int preset) {
      // Saved first, so applyEqualizer reads the new values. applyEqualizer throws where there is
      // no equalizer.
      Settings.setEqualizerEnabled(this, enabled);
      Settings.setEqualizerPreset(this, preset);
      applyEqualizer();
   }
}
