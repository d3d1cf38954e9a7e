/*
 * Shared helpers for push presenters: they choose the title shown for a push and the activity a
 * tap should open, from keys in the received bundle. NotificationPresenter and DialogNotifier
 * build on both.
 */
package common.awssnspush.registration;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * プッシュ受信時の表示処理の共通基底クラス。
 */
public abstract class BasePushHandler implements PushProcessor {
    protected Context context;

    public BasePushHandler(@NonNull Context context) {
        this.context = context;
    }

    /**
     * dataからタイトルを取り出します。
     * display_app_name_flagの値が"1"のときはアプリ名を、それ以外はtitleを返します。
     * @param data 受信bundle
     * @return タイトル文字列
     */
    protected CharSequence getTitle(Bundle data) {
        if ("1".equals(data.getString("display_app_name_flag"))) {
            // Uses the app's label resource, so the app name follows the device language.
            int displayNameResId = context.getApplicationInfo().labelRes;
            return context.getText(displayNameResId);
        } else {
            return data.getString("title");
        }
    }

    /**
     * 通知領域のアイテムタップ時に始動すべきアクティビティを記述したインテントを返します。
     *
     * @return インテント。
     */
    protected Intent getContentIntent(Bundle data) {
        String url = data.getString("link_url");
        Intent intent;
        // A null or empty link_url falls back to the app's own launch intent, which is null if the
        // package has no launcher activity.
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        } else {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            intent = pm.getLaunchIntentForPackage(packageName);
        }
        return intent;
    }
}
