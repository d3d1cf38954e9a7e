/*
 * Fetches a boolean flag from a server. It sends a GET to /boot on the acclog subdomain of the
 * given domain, with bundleId and version as query parameters, reads the whole response as UTF-8
 * JSON and returns its data1 field. Stream and connection are closed in finally on every path, and
 * I/O or JSON errors propagate to the caller.
 */
package common.bootcheck;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BootCheckClient {
  private URL buildUrl(String domain, String bundleId, String version) throws MalformedURLException {
    // appendQueryParameter encodes bundleId and version, so characters such as spaces or '&'
    // cannot break the query.
    final Uri.Builder uriBuilder = Uri.parse("http://acclog." + domain + "/boot")
        .buildUpon()
        .appendQueryParameter("bundleId", bundleId)
        .appendQueryParameter("version", version);
    final Uri uri = uriBuilder.build();

    return new URL(uri.toString());
  }

  public Boolean fetchBootFlag(final String domain, final String bundleId,
                             final String version) throws IOException, JSONException {
    final URL url = buildUrl(domain, bundleId, version);

    HttpURLConnection connection = null;
    InputStream in = null;
    try {
      connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("GET");
      connection.connect();

      in = connection.getInputStream();
      ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
      byte[] buf = new byte[1024];

      while (true) {
        // Reads until read returns -1 at end of stream; the chunks are collected, so a body longer
        // than the 1024-byte buffer is read in full.
        final int len = in.read(buf, 0, buf.length);
        if (len < 0) {
          break;
        }
        bos.write(buf, 0, len);
      }

      JSONObject json = new JSONObject(new String(bos.toByteArray(), "UTF-8"));
      // getBoolean throws JSONException if data1 is absent or is neither a boolean nor the string
      // true or false.
      return json.getBoolean("data1");

    } finally {
      if (in != null) {
        in.close();
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
