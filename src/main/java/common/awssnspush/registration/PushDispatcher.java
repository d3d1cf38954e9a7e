/*
 * Passes each received push to the built-in PushRouter first and, only when that declines, to the
 * app's own handlers in list order until one returns true.
 */
package common.awssnspush.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import common.awssnspush.PushHandler;
import common.awssnspush.gcm.GcmRegistrarFactory;

import java.util.List;

/**
 * プッシュを受信して処理を委譲します。
 */
public class PushDispatcher {
    private PushHandler builtinHandler;
    private List<PushHandler> handlers;

    public PushDispatcher(@NonNull Context context, @Nullable List<PushHandler> handlers) {
        builtinHandler = new PushHandlerWrapper(new PushRouter(context, GcmRegistrarFactory.create(context)));
        this.handlers = handlers;
    }

    /**
     * 通知を処理します。
     *
     * @param from 送信元コード。
     * @param data 受信データ。
     */
    public void dispatch(String from, Bundle data) {
        // 標準の処理がtrueを返すのであれば、設定された他のハンドラには通知しません。
        if (!builtinHandler.handle(from, data)) {
            // A null handler list is allowed; the push is then dropped if the router declines, as
            // it does for a missing or out-of-range display_type.
            if (handlers != null) {
                for (PushHandler h : handlers) {
                    if (h.handle(from, data)) {
                        break;
                    }
                }
            }
        }
    }
}
