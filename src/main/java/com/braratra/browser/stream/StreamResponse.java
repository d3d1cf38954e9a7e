package com.braratra.browser.stream;

import android.net.Uri;
import android.os.Bundle;

/**
 * The stream of a watch page. Without a stream URI the request failed, and the status code says
 * why: the site's HTTP status or the resolver's code (403 when the user's session is missing), 0
 * when nothing answered.
 */
public class StreamResponse {
  private final Uri streamUri;
  private final int statusCode;
  private final Bundle headers;

  /**
   * @param headers the request headers the stream needs ("Cookie", "User-Agent"), or null
   */
  public StreamResponse(Uri streamUri, int statusCode, Bundle headers) {
    // Fields are stored as given, with no checks. A success is told only by a non-null stream URI.
    this.streamUri = streamUri;
    this.statusCode = statusCode;
    this.headers = headers;
  }

  public Uri getStreamUri() {
    return streamUri;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public Bundle getHeaders() {
    return headers;
  }
}
