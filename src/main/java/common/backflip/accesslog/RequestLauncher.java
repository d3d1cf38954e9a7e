package common.backflip.accesslog;

public interface RequestLauncher {

  /**
   * Prefix used for the "site" query value.
   */
  static final String NAME = "backflip";

  /**
   * Starts the request in the background and reports the outcome to the callback.
   */
  PendingRequest launch(final ResultCallback callback);
}
