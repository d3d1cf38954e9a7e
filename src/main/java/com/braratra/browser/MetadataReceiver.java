package com.braratra.browser;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * meta-data broadcast receiverを利用してブロードキャストを処理するAndroid Manifest依存の単一のreceiver.<br>
 * なんか処理を行うその他の複数BroadcastReceiverをまとめる目的
 */
public class MetadataReceiver extends BroadcastReceiver {
  /**
   * Also used by ReceiverIterator for its logging.
   */
  protected static String logTag = "BroadcastReceiver";
  /**
   * Empty list returned when the receiver or its meta-data cannot be read. It is shared across
   * calls, so callers must not add to it.
   */
  private static List<String> receiverNames = new ArrayList<String>();

  protected static Iterator<BroadcastReceiver> iteratorFor(String receivers[]) {
    return new ReceiverIterator(Arrays.asList(receivers).iterator());
  }

  public static List<String> readReceiverNames(Context context, MetadataReceiver receiver) {
    // Looks up this receiver's own manifest entry by its runtime class name, so subclasses read
    // their own meta-data.
    return readReceiverNames(context, new ComponentName(context, receiver.getClass().getName()));
  }

  /**
   * reads meta-data from PackageManager to dispatch
   */
  public static List<String> readReceiverNames(Context context, ComponentName cn) {
    PackageManager pm = context.getPackageManager();

    ActivityInfo activityInfo;
    try {
        // GET_META_DATA is required, or metaData would be null.
        activityInfo = pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
      } catch (PackageManager.NameNotFoundException e) {
        Log.w(logTag, e);
        return receiverNames;
      }
    Bundle metadata = activityInfo.metaData;

    if (metadata == null) {
      Log.w(logTag, "metadata unavailable");
      return receiverNames;
    }

    List<String> result = new ArrayList<String>();

    // Only keys starting with "receiver." are used. Each value names a BroadcastReceiver class.
    // The order follows the Bundle's key set.
    for (String key : metadata.keySet()) {
      if (key.startsWith("receiver.")) {
        result.add(metadata.getString(key));
      }
    }
    return result;
  }

  /**
   * 内部処理.<br>
   * 対象となるBroadcastReceiverをインスタンス化.<br>
   * 現段階ではイベントの発生順序は保証されていない。
   * @param context
   * @param intent
   */
  protected void dispatch(Context context, Intent intent) {
    Iterator<BroadcastReceiver> receivers = createReceivers(context, intent);

    // Each receiver runs in isolation: a failure is logged and the remaining receivers still run.
    while (receivers.hasNext()) {
      try {
        BroadcastReceiver receiver = receivers.next();
        // Null means the class could not be loaded or instantiated.
        if (receiver == null) {
          continue;
        }
        receiver.onReceive(context, intent);
      } catch (Exception e) {
        Log.w(logTag, e);
      }
    }
  }

  protected String[] getReceiverNames(Context context, Intent intent) {
    // The intent is ignored here. Subclasses may override this to choose names per intent.
    return readReceiverNames(context, this).toArray(new String[0]);
  }

  /**
   * 内部処理.<br>
   * 対象となるBroadcastReceiver名一覧の読み込み。
   * @param context
   * @param intent
   */
  protected Iterator<BroadcastReceiver> createReceivers(Context context, Intent intent) {
    return iteratorFor(getReceiverNames(context, intent));
  }

  protected boolean shouldHandle(Intent intent) {
    // Filters out intents whose extras throw when read.
    return AppUtils.hasExtras(intent);
  }

  /**
   * 対象となるIntentの判定。
   * @param context 実行コンテキスト
   * @param intent 受信対象Intent
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    // Dispatches only when shouldHandle passes.
    if (shouldHandle(intent)) {
      dispatch(context, intent);
    }
  }
}
