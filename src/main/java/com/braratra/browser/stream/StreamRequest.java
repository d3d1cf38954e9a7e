package com.braratra.browser.stream;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the stream of a watch page off the main thread; execute() starts it, and the callback gets
 * the answer on the main thread.
 */
public abstract class StreamRequest extends AsyncTask<Void, Void, StreamResponse> {
  private final StreamCallback callback;

  /**
   * The HTTP status of the last get().
   */
  protected int statusCode;

  protected StreamRequest(StreamCallback callback) {
    this.callback = callback;
  }

  /**
   * Runs on a background thread. An exception answers "no stream" with status 0.
   */
  protected abstract StreamResponse resolve() throws Exception;

  /**
   * The body of a GET, or null when the server answers other than 200 (see statusCode).
   */
  protected String get(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      // Set before the 200 check, so failure() reports a non-200 status. If getResponseCode
      // throws, the previous value stays.
      statusCode = connection.getResponseCode();
      if (statusCode != HttpURLConnection.HTTP_OK) {
        return null;
      }
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      // Reads to the end with no size limit. The body is decoded as UTF-8 whatever charset the
      // server names.
      for (int n; (n = in.read(buf)) >= 0; ) {
        out.write(buf, 0, n);
      }
      return out.toString("UTF-8");
    } finally {
      // Runs on every path, including exceptions.
      connection.disconnect();
    }
  }

  /**
   * A failure answer carrying the status of the last get().
   */
  protected StreamResponse failure() {
    return new StreamResponse(null, statusCode, null);
  }

  @Override
  protected StreamResponse doInBackground(Void... params) {
    try {
      return resolve();
    } catch (Exception e) {
      return new StreamResponse(null, 0, null);
    }
  }

  @Override
  protected void onPostExecute(StreamResponse response) {
    // A null from resolve() is passed on as it is.
    callback.onStreamResolved(response);
  }
}
