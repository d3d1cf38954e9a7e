package com.braratra.browser;

import android.net.Uri;

/**
 * Scans the paths one at a time over one connection, then disconnects.
 */
final class ScanClient extends MediaScanClientBase {
  final String[] paths;
  final String[] mimeTypes;
  final ScanCallback callback;
  private int index = 0;

  ScanClient(String[] paths, String[] mimeTypes, ScanCallback callback) {
    this.paths = paths;
    this.mimeTypes = mimeTypes;
    this.callback = callback;
  }

  /**
   * The connection is closed after the last completion. An empty path array disconnects on
   * connect.
   */
  private void scanNext() {
    if (index >= paths.length) {
      connection.disconnect();
      return;
    }

    String path = paths[index];
    String mimeType = mimeTypes != null ? mimeTypes[index] : null;
    index += 1;
    connection.scanFile(path, mimeType);
  }

  @Override
  public void onMediaScannerConnected() {
    scanNext();
  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
    // Called on the scanner's callback thread, not necessarily the main thread.
    if (callback != null) {
      callback.onFileScanned(path, uri);
    }
    scanNext();
  }
}
