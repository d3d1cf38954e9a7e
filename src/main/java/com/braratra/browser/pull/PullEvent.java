package com.braratra.browser.pull;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.braratra.browser.AppUtils;
import com.zallatix.DomainUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the notices of its settings from http://pull.&lt;key&gt;/notices.json?tag=&amp;since= and
 * hands each item, newest first, to the listener.
 */
public class PullEvent {
  /** No usable network: nothing was fetched. */
  public static final int ERROR_NETWORK = 1;
  /** The server could not be reached or its answer could not be read. */
  public static final int ERROR_RESPONSE = 2;

  private Context context;
  private PullEventListener listener;
  /**
   * Never null. It starts empty, so buildUri falls back to the app's domain, no tag and sequence
   * 0.
   */
  private PullSettings settings = new PullSettings();

  public PullEvent(Context context) {
    this.context = context;
  }

  public void setListener(PullEventListener listener) {
    this.listener = listener;
  }

  public void setSettings(PullSettings settings) {
    // Copied, so later changes to the caller's settings do not reach this event. A null argument
    // throws.
    this.settings = new PullSettings(settings);
  }

  Uri buildUri() {
    // Without a key the app's own domain is asked: "a.b.c" gives "b.a"
    String key = settings.key != null ? settings.key : DomainUtils.getDomain(context);
    Uri.Builder builder = Uri.parse("http://pull." + key + "/notices.json").buildUpon();
    if (settings.tag != null) {
      builder.appendQueryParameter("tag", settings.tag);
    }
    // since is always sent, 0 when no sequence was set. The tag is left out when null.
    return builder.appendQueryParameter("since", String.valueOf(settings.sequence)).build();
  }

  /**
   * Call from the main thread; the fetch runs in the background.
   */
  public void start() {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    // The listener must be set before start, since it is called here unchecked. A missing or
    // refused network reports ERROR_NETWORK at once, and onStart is then never called.
    if (info == null || !listener.isNetworkUsable(this, info)) {
      listener.onError(this, ERROR_NETWORK);
      return;
    }
    listener.onStart(this);
    new AsyncTask<Uri, Void, List<PullItem>>() {
      @Override
      protected List<PullItem> doInBackground(Uri... params) {
        return fetch(params[0]);
      }

      @Override
      protected void onPostExecute(List<PullItem> items) {
        // Null stands for any fetch failure. An empty list calls no listener method after onStart.
        if (items == null) {
          listener.onError(PullEvent.this, ERROR_RESPONSE);
          return;
        }
        for (PullItem item : items) {
          listener.onItem(PullEvent.this, item);
        }
      }
    }.execute(buildUri());
  }

  private static List<PullItem> fetch(Uri uri) {
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
      // Only the connect is limited, to 10 seconds. No read timeout is set.
      conn.setConnectTimeout(10000);
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      byte[] bytes;
      try (InputStream in = conn.getInputStream()) {
        // The limit is 256 * 1024 = 262144 bytes. A null result is taken as failure.
        bytes = AppUtils.readBytes(in, 256 * 1024);
      }
      if (bytes == null) {
        return null;
      }
      // The body must be a JSON object with an "items" array. A missing key or a non-object
      // element throws, failing the whole fetch. Items keep the array's order.
      JSONArray array = new JSONObject(new String(bytes, "UTF-8")).getJSONArray("items");
      List<PullItem> items = new ArrayList<PullItem>();
      for (int i = 0; i < array.length(); i++) {
        items.add(new PullItem(array.getJSONObject(i)));
      }
      return items;
    } catch (IOException | JSONException e) {
      return null;
    }
  }
}
