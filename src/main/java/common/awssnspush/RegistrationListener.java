package common.awssnspush;

/**
 * Hears how a push registration ended.
 */
public interface RegistrationListener {
  void onError(Exception e);

  /**
   * Called when registration has finished, with the push token and its SNS endpoint.
   */
  void onRegistered(String gcmToken, String snsEndpoint);
}
