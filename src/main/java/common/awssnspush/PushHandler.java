package common.awssnspush;

import android.os.Bundle;

/**
 * Handles a received push. True means the push was consumed.
 */
public interface PushHandler {
    /**
     * False leaves the push unconsumed. data is the push payload.
     */
    boolean handle(String from, Bundle data);
}
