/*
 * Decides how a received push is shown, from its display_type bit flags and optional displayTime.
 * Pushes due later are handed to the GcmRegistrar to be scheduled. Otherwise the bits select a
 * notification, a dialog and an app launch, in that order and in any mix.
 */
package common.awssnspush.registration;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import common.awssnspush.gcm.GcmRegistrar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PushRouter implements PushProcessor {
    private Context context;
    private GcmRegistrar taskScheduler;
    private NotificationPresenter notificationPresenter;
    private DialogNotifier dialogNotifier;

    /**
     * Parses "yyyy-MM-dd HH:mm" in the device's default time zone, so a displayTime is read as
     * local time.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

    public PushRouter(@NonNull Context context,
                      @NonNull GcmRegistrar taskScheduler) {
        this.context = context;
        this.taskScheduler = taskScheduler;
        this.notificationPresenter = new NotificationPresenter(context);
        this.dialogNotifier = new DialogNotifier(context);
    }

    private void launchApp(Bundle data) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        // With no launcher activity for this package, nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    private int parseDisplayType(Bundle data) {
        int displayType = -1;
        String temp = data.getString("display_type");
        if (temp != null) {
            try {
                displayType = Integer.parseInt(temp);
            } catch (RuntimeException e) {
                // 解析エラーは無視する
            }
        }
        return displayType;
    }

    /**
     * パラメータ`dispayTime`を解析します。
     * @param data 受信bundle
     * @return 解析に失敗した場合は-1
     */
    private long parseDisplayTime(Bundle data) {
        long displayTime = -1;
        if (data.containsKey("displayTime")) {
            String t = data.getString("displayTime");
            try {
                displayTime = dateFormat.parse(t).getTime();
            } catch (ParseException e) {
                // 通知時間の解析エラーは通知フラグに影響を与えない。
            }
        }
        return displayTime;
    }

    public boolean route(String from, Bundle data) {
        int displayType = parseDisplayType(data);
        // A missing or unparsable display_type becomes -1; it and values above 15 return false, so
        // PushDispatcher tries the other handlers.
        if (displayType == -1 || 15 < displayType) {
            return false;
        }

        // displayTimeを見る
        long dt = parseDisplayTime(data);
        // A parse failure gives -1, and a time that has already passed shows now; only a future
        // time is deferred, and it counts as handled.
        if (dt != -1 && System.currentTimeMillis() < dt) {
            taskScheduler.schedule(from, data, dt);
            return true;
        }

        // Each bit acts on its own: display_type 5 (binary 101) posts a notification and launches
        // the app without a dialog.
        if (0 < (displayType & 0x1)) {
            notificationPresenter.show(data);
        }
        if (0 < (displayType & 0x2)) {
            dialogNotifier.showDialog(data);
        }
        if (0 < (displayType & 0x4)) {
            launchApp(data);
        }

        return true;
    }
}
