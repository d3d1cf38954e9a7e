package common.awssnspush.registration;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;

/**
 * The AWS SNS calls a registration needs: a platform endpoint for the push token and its topic
 * subscription.
 */
public interface SnsApi {
  /** Returns the ARN of the endpoint made for the token. */
  String createEndpoint(String gcmToken, Map<String, String> attributes)
      throws IOException, JSONException;

  /** Returns the endpoint's ARN, which is new when the old endpoint is gone. */
  String updateEndpoint(String endpointArn, String gcmToken, Map<String, String> attributes)
      throws IOException, JSONException;

  /** Returns the ARN of the subscription. */
  String subscribe(String topicArn, String endpointArn);

  /**
   * Takes an ARN that subscribe returned.
   */
  void unsubscribe(String subscriptionArn);
}
