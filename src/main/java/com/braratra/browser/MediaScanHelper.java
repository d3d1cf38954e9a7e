package com.braratra.browser;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the media scanner to index files, one connection per request.
 */
public class MediaScanHelper {

  public static void scanFile(Context context, String path, String mimeType, ScanCallback callback) {
    startScan(context, new String[] {path}, new String[] {mimeType}, callback);
  }


  /**
   * mimeTypes may be null. Otherwise it must be at least as long as paths.
   */
  public static void scanFiles(Context context, String[] paths, String[] mimeTypes, ScanCallback callback) {
    startScan(context, paths, mimeTypes, callback);
  }

  private static void startScan(Context context, String[] paths, String[] mimeTypes, ScanCallback callback) {
    ScanClient client = new ScanClient(paths, mimeTypes, callback);

    // The connection is set on the client before connect, because the client's callbacks use it.
    client.connection = new MediaScannerConnection(context, client);
    client.connection.connect();
  }
}
