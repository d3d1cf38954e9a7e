package common.awssnspush.sns;

import android.content.Context;

import common.awssnspush.registration.SnsApi;

public class SnsApiFactory {
  /**
   * Each call builds a new client for the given context.
   */
  public static SnsApi create(Context context) {
    // AWS SNS can't be reached here: SnsClient (stubs/java) keeps the endpoints and subscriptions.
    return new SnsClient(context);
  }
}
