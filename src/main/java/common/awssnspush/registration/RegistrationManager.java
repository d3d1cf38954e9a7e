/*
 * Keeps the device token registered with an SNS platform endpoint and keeps that endpoint
 * subscribed to one topic, saving each result in PushPreferences. performRegistration gets the
 * token. If no endpoint is stored it creates one; otherwise it updates the endpoint when the token
 * changed or the last write is older than refreshInterval. It then reconciles the topic
 * subscription and stores the token and endpoint. Results are posted to the handler, so the
 * manager's own listener and every PushRegistry listener run on the handler's thread. register
 * wraps the pass and posts any exception as an error.
 */
package common.awssnspush.registration;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;

import common.awssnspush.RegistrationListener;
import common.awssnspush.sns.SnsApiFactory;
import common.awssnspush.gcm.GcmRegistrarFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RegistrationManager {
  private PushPreferences prefs;
  private RegistrationListener listener;
  private SnsApi api;
  private TaskScheduler tokenSource;
  private Handler handler;
  /**
   * Endpoint attributes are sent again once this much time (one day) has passed since the last
   * write, even if the token is unchanged.
   */
  private long refreshInterval = DateUtils.DAY_IN_MILLIS;
  private String topic;

  public RegistrationManager(@NonNull Context context, @NonNull Handler handler,
      @NonNull String topic) {
    this.prefs = new PushPreferences(context);
    this.listener = new RegistrationBroadcaster(context);
    this.api = SnsApiFactory.create(context);
    this.tokenSource = GcmRegistrarFactory.create(context);
    this.handler = handler;
    this.topic = topic;
  }

  /**
   * Takes every collaborator from the caller instead of building them from the context.
   */
  public RegistrationManager(@NonNull PushPreferences prefs,
      @NonNull RegistrationListener listener, @NonNull SnsApi api,
      @NonNull TaskScheduler tokenSource, @NonNull Handler handler, @NonNull String topic) {
    this.prefs = prefs;
    this.listener = listener;
    this.api = api;
    this.tokenSource = tokenSource;
    this.handler = handler;
    this.topic = topic;
  }

  /**
   * Reports to the manager's own listener first, then to each listener held by the shared
   * PushRegistry.
   */
  private void notifyError(Exception e) {
    listener.onError(e);

    for (final RegistrationListener listener : PushRegistry.getInstance().listeners) {
      listener.onError(e);
    }
  }

  /**
   * Same fan-out as notifyError; it reaches here through the handler post at the end of
   * performRegistration.
   */
  final void notifyRegistered(String gcmToken, String snsEndpoint) {
    listener.onRegistered(gcmToken, snsEndpoint);

    for (final RegistrationListener listener : PushRegistry.getInstance().listeners) {
      listener.onRegistered(gcmToken, snsEndpoint);
    }
  }

  /**
   * Clearing both stored values makes the next run create a fresh endpoint instead of updating the
   * old one. The stored topic goes too, so that the fresh endpoint is subscribed to it.
   */
  public void resetRegistration() {
    prefs.setGcmToken(null);
    prefs.setSnsEndpoint(null);
    prefs.setSubscribeTopicArn(null);
    register();
  }

  /**
   * Nothing happens when the stored topic equals topic. Otherwise any old subscription is removed
   * and its keys cleared; then, if topic is non-empty, the endpoint is subscribed and both topic
   * and subscription are stored. After resetRegistration the stored topic is null, so a non-empty
   * topic is always subscribed again.
   */
  public void updateSubscription(String snsEndpoint) {
    final String oldTopic = prefs.getSubscribeTopicArn();
    if (oldTopic != null && oldTopic.equals(topic)) {
      // no need to update.
    } else {
      if (!TextUtils.isEmpty(oldTopic)) {
        final String oldSubscription = prefs.getTopicSubscriptionArn();
        api.unsubscribe(oldSubscription);
        // Keys are cleared before subscribing, so if subscribe throws, the next run sees no old
        // topic and does not unsubscribe the same subscription again.
        prefs.setSubscribeTopicArn(null);
        prefs.setTopicSubscriptionArn(null);
      }

      if (!TextUtils.isEmpty(topic)) {
        final String newSubscription = api.subscribe(topic, snsEndpoint);
        prefs.setSubscribeTopicArn(topic);
        prefs.setTopicSubscriptionArn(newSubscription);
      }
    }
  }

  /**
   * Runs the registration; failures are reported to the listeners on the handler.
   */
  public void register() {
    try {
      performRegistration();
    } catch (final Exception e) {
      // Posting sends errors to the same thread as success notifications.
      handler.post(new Runnable() {
        @Override public void run() {
          notifyError(e);
        }
      });
    }
  }

  public void performRegistration() throws IOException, JSONException {
    Map<String, String> params = new HashMap<String, String>();
    // The referrer is passed as is and may be null when none was stored.
    params.put("referrer", prefs.getInstallReferrer());

    // The token is fetched on every run and compared with the stored one below.
    final String gcmToken = tokenSource.getToken();
    String snsEndpoint = prefs.getSnsEndpoint();

    if (TextUtils.isEmpty(snsEndpoint)) {
      // epを作成してtopicにsubscribe
      snsEndpoint = api.createEndpoint(gcmToken, params);
      prefs.setEndpointLastUpdated(System.currentTimeMillis());

    } else {
      final String oldToken = prefs.getGcmToken();
      final long lastUpdated = prefs.getEndpointLastUpdated();
      final long currentTime = System.currentTimeMillis();
      // Example: with the token unchanged and the last write 25 hours ago, 25h exceeds the one-day
      // interval, so the endpoint is updated; at 23 hours nothing is sent.
      final boolean update =
          !TextUtils.equals(gcmToken, oldToken) || currentTime - lastUpdated > refreshInterval;
      if (update) {
        // すでにepもtopicへのsubscribeも作成済みの場合、ep属性が古くなっていなければ特に何もしない。
        snsEndpoint = api.updateEndpoint(snsEndpoint, gcmToken, params);
        prefs.setEndpointLastUpdated(System.currentTimeMillis());
      }
    }

    // This will check topic subscription is up-to-date.
    updateSubscription(snsEndpoint);

    // Token and endpoint are stored only after the subscription step returns; if anything above
    // throws, the old values stay and the next run repeats the work.
    prefs.setGcmToken(gcmToken);
    prefs.setSnsEndpoint(snsEndpoint);

    // Copied into a final local because the anonymous Runnable can only capture final variables.
    final String ep = snsEndpoint;
    handler.post(new Runnable() {
      @Override public void run() {
        notifyRegistered(gcmToken, ep);
      }
    });
  }
}
