/*
 * Adapts a PushRouter to the PushHandler interface, so PushDispatcher can treat the built-in
 * router like any other handler; true means the push was consumed.
 */
package common.awssnspush.registration;

import android.os.Bundle;
import android.support.annotation.NonNull;

import common.awssnspush.PushHandler;

/**
 * PushHandlerインターフェース実装クラス。
 */
public class PushHandlerWrapper implements PushHandler {
    private PushRouter router;

    public PushHandlerWrapper(@NonNull PushRouter router) {
        this.router = router;
    }

    @Override
    public boolean handle(String from, Bundle data) {
        return router.route(from, data);
    }
}
