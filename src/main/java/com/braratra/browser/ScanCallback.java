package com.braratra.browser;

import android.net.Uri;

/**
 * Called once for each scanned path.
 */
public interface ScanCallback {
  /**
   * MediaStoreにファイルが追加された際の通知
   * @param path ファイル名
   * @param uri スキャンされたファイルを指すURI
   */
  void onFileScanned(String path, Uri uri);
}
