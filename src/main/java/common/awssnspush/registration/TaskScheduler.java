package common.awssnspush.registration;

import android.os.Bundle;

import java.io.IOException;

/**
 * タスクのスケジュールおよびトークンの取得を行うインターフェース。
 */
public interface TaskScheduler {
    /**
     * 指定された時間にプッシュ受信タスクをスケジュールします。
     * @param from 送信元
     * @param data 受信データ
     * @param displayTime 表示時刻[ms]
     */
    void schedule(String from, Bundle data, long displayTime);

    /**
     * GCMサーバから受信したトークンを返します。
     * @return トークン
     */
    String getToken() throws IOException;
}
