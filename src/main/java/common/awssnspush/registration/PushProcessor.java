package common.awssnspush.registration;

/**
 * Marks the classes that act on a received push.
 */
public interface PushProcessor {
}
