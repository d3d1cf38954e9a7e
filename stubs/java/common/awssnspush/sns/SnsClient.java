// Stand-in for AWS SNS (the SDK's client and the service behind it): keeps the platform endpoints,
// one per push token, and the topic subscriptions of this process, and gives them ARNs as SNS does.
package common.awssnspush.sns;

import android.content.Context;

import common.awssnspush.registration.SnsApi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class SnsClient implements SnsApi {
  /**
   * These are static, so they are shared by every client and lost when the process ends, unlike
   * SNS.
   */
  private static final Map<String, String> endpointByToken = new HashMap<String, String>();
  private static final Map<String, Map<String, String>> endpoints = new HashMap<String, Map<String, String>>();
  // subscription ARN -> endpoint ARN
  private static final Map<String, String> subscriptions = new HashMap<String, String>();

  private final String application;

  SnsClient(Context context) {
    application = "arn:aws:sns:ap-northeast-1:000000000000:endpoint/GCM/" + context.getPackageName() + "/";
  }

  @Override
  public synchronized String createEndpoint(String gcmToken, Map<String, String> attributes) {
    // Like CreatePlatformEndpoint, a token that has an endpoint gets that one back.
    String arn = endpointByToken.get(gcmToken);
    if (arn == null) {
      arn = application + UUID.randomUUID();
      endpointByToken.put(gcmToken, arn);
      endpoints.put(arn, attributes(gcmToken, attributes));
    }
    return arn;
  }

  @Override
  public synchronized String updateEndpoint(String endpointArn, String gcmToken, Map<String, String> attributes) {
    Map<String, String> old = endpoints.get(endpointArn);
    if (old == null) {
      return createEndpoint(gcmToken, attributes);
    }
    endpointByToken.remove(old.get("Token"));
    endpointByToken.put(gcmToken, endpointArn);
    endpoints.put(endpointArn, attributes(gcmToken, attributes));
    return endpointArn;
  }

  @Override
  public synchronized String subscribe(String topicArn, String endpointArn) {
    for (Map.Entry<String, String> s : subscriptions.entrySet()) {
      if (s.getKey().startsWith(topicArn + ":") && s.getValue().equals(endpointArn)) {
        return s.getKey();
      }
    }
    String arn = topicArn + ":" + UUID.randomUUID();
    subscriptions.put(arn, endpointArn);
    return arn;
  }

  @Override
  public synchronized void unsubscribe(String subscriptionArn) {
    subscriptions.remove(subscriptionArn);
  }

  private static Map<String, String> attributes(String gcmToken, Map<String, String> attributes) {
    Map<String, String> all = new HashMap<String, String>(attributes);
    all.put("Token", gcmToken);
    all.put("Enabled", "true");
    return all;
  }
}
