package com.braratra.browser;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;

/**
 * gingerbread/honeycomb互換用タスク実行Helperクラス
 */
public class TaskExecutor {
  /**
   * Runs on the given executor from API 11 on. Otherwise, or with a null executor, it falls back
   * to execute().
   */
  public static <A> AsyncTask<A, ?, ?> executeTask(Executor executor, AsyncTask<A, ?, ?> task, A ...args) {
    // executeOnExecutor exists only from API 11, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && executor != null) {
      task.executeOnExecutor(executor, args);
    } else {
      task.execute(args);
    }
    return task;
  }
}
