package common.awssnspush.registration;

import common.awssnspush.PushHandler;
import common.awssnspush.RegistrationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's own push handlers, run when the built-in router declines a push, and its
 * registration listeners.
 */
public class PushRegistry {
  private static final PushRegistry instance = new PushRegistry();

  /**
   * Plain ArrayLists, not synchronized. Use them from one thread or lock around both changes and
   * iteration.
   */
  public final List<PushHandler> handlers = new ArrayList<PushHandler>();
  public final List<RegistrationListener> listeners = new ArrayList<RegistrationListener>();

  public static PushRegistry getInstance() {
    return instance;
  }
}
