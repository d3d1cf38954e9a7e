/*
 * Persists push-registration state in a private SharedPreferences file: the current token, the
 * platform endpoint, the subscribed topic and its subscription, an install referrer and when the
 * endpoint was last written. Each setter writes with apply(), which saves to disk in the
 * background, but a getter called right after sees the new value at once. String getters return
 * null when nothing is stored. Passing null to a string setter removes the key.
 */
package common.awssnspush.registration;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPreferences {
  private static final String PREFS_NAME = "push";
  private static final String KEY_GCM_TOKEN = "gcmToken";
  private static final String KEY_SNS_ENDPOINT = "snsEndpoint";
  private static final String KEY_SUBSCRIBE_TOPIC_ARN = "snsSubscribeTopicArn";
  private static final String KEY_TOPIC_SUBSCRIPTION_ARN = "snsTopicSubscriptionArn";
  private static final String KEY_INSTALL_REFERRER = "installReferrer";
  private static final String KEY_ENDPOINT_LAST_UPDATED = "snsEndpointLastUpdated";

  private SharedPreferences prefs;

  public PushPreferences(Context context) {
    prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  public String getGcmToken() {
    return prefs.getString(KEY_GCM_TOKEN, null);
  }

  public void setEndpointLastUpdated(long time) {
    prefs.edit().putLong(KEY_ENDPOINT_LAST_UPDATED, time).apply();
  }

  public void setGcmToken(String token) {
    prefs.edit().putString(KEY_GCM_TOKEN, token).apply();
  }

  public String getSnsEndpoint() {
    return prefs.getString(KEY_SNS_ENDPOINT, null);
  }

  public void setSnsEndpoint(String endpoint) {
    prefs.edit().putString(KEY_SNS_ENDPOINT, endpoint).apply();
  }

  public String getSubscribeTopicArn() {
    return prefs.getString(KEY_SUBSCRIBE_TOPIC_ARN, null);
  }

  public void setSubscribeTopicArn(String value) {
    prefs.edit().putString(KEY_SUBSCRIBE_TOPIC_ARN, value).apply();
  }

  public String getTopicSubscriptionArn() {
    return prefs.getString(KEY_TOPIC_SUBSCRIPTION_ARN, null);
  }

  public void setTopicSubscriptionArn(String value) {
    prefs.edit().putString(KEY_TOPIC_SUBSCRIPTION_ARN, value).apply();
  }

  public String getInstallReferrer() {
    return prefs.getString(KEY_INSTALL_REFERRER, null);
  }

  public void setInstallReferrer(String installReferrer) {
    prefs.edit().putString(KEY_INSTALL_REFERRER, installReferrer).apply();
  }

  public long getEndpointLastUpdated() {
    // Returns -1 when no time was ever stored, which is older than any real clock reading.
    return prefs.getLong(KEY_ENDPOINT_LAST_UPDATED, -1L);
  }
}
