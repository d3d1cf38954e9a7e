package com.braratra.browser;

import android.media.MediaScannerConnection;

/**
 * Holds the connection, which is assigned after construction.
 */
abstract class MediaScanClientBase implements MediaScannerConnection.MediaScannerConnectionClient {
  public MediaScannerConnection connection;
}
