/*
 * Sends a GET, with the app's user agent, to an access-log URL tagged with a package id, and
 * shares cookies with the WebView cookie store in both directions. Before each request, the
 * cookies stored for the URL's host are parsed into the HTTP client. After a 200 response, every
 * cookie the client holds is written back for that host and synced. The URL is fixed once at
 * construction, and launch runs fetch through an AccessLogTask.
 */
package common.backflip.accesslog;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import common.backflip.util.UserAgentProvider;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public final class BackflipAccessLogger implements RequestLauncher {
  public static final Uri DEFAULT_URI = Uri.parse("http://log.service.example/accesslog.php");

  private Context context;
  /**
   * Package-private so AccessLogTask can read it; its host also keys every cookie lookup and
   * write.
   */
  Uri uri;
  private String userAgent;

  private BackflipAccessLogger() {
  }

  public BackflipAccessLogger(Context context) {
    this(context, getPackageId(context));
  }

  private BackflipAccessLogger(Context context, Uri uri) {
    this.context = context;
    this.uri = uri;

    this.userAgent = UserAgentProvider.getUserAgent(context);

    // CookieSyncManager.getInstance() in fetch throws unless createInstance has run, so it is
    // called here.
    CookieSyncManager.createInstance(context);
  }

  public BackflipAccessLogger(Context context, String packageId) {
    this(context, packageId, DEFAULT_URI);
  }

  public BackflipAccessLogger(Context context, String packageId, Uri uri) {
    this(context, buildUri(uri, packageId));
  }

  private static Uri buildUri(Uri uri, String packageId) {
    if (TextUtils.isEmpty(packageId)) {
      throw new IllegalArgumentException("packageId cannot be null");
    }
    // Example: package id com.example.app adds the query parameter site=backflip.com.example.app
    // to the base URL.
    return uri.buildUpon()
              .appendQueryParameter("site", "backflip." + packageId)
              .build();
  }

  private static String getPackageId(Context context) {
    return context.getPackageName();
  }

  /**
   * Returns the body decoded as UTF-8 for status 200 and null for any other status; network errors
   * propagate as IOException.
   */
  String fetch(String url) throws IOException {
    Log.v("accesslog", "" + url);

    CookieStore cookieStore = loadCookies();
    HttpGet request = new HttpGet(url);
    DefaultHttpClient client = new DefaultHttpClient();
    if (cookieStore != null) {
      // cookieがあれば送る.
      Log.v("cookieString", "has cookie string");
      client.setCookieStore(cookieStore);
    }
    client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
    HttpResponse response = client.execute(request);

    String result = null;
    if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
      // Mirror the received cookies into the WebView cookie store.
      for (Cookie cookie : client.getCookieStore().getCookies()) {
        // Only name and value are copied, so attributes such as path and expiry are not passed on
        // to the WebView store.
        final String cookieString = cookie.getName() + "=" + cookie.getValue();
        CookieManager.getInstance().setCookie(uri.getHost(), cookieString);
        CookieSyncManager.getInstance().sync();
      }
      result = EntityUtils.toString(response.getEntity(), "UTF-8");
    }
    return result;
  }

  /**
   * Returns null rather than an empty store when the host has no cookies; fetch then attaches
   * none.
   */
  private CookieStore loadCookies() {
    CookieStore store = new BasicCookieStore();
    String cookieString = CookieManager.getInstance().getCookie(uri.getHost());
    // cookieStringをCookieStoreに入れる
    Log.v("cookieString", cookieString == null ? "no cookie string" : "cookie string loaded");
    if (cookieString != null && cookieString.length() > 0) {
      // Splits "a=1; b=2" into pairs; a value may hold "=" (Base64).
      String[] pairs = cookieString.split(";");
      for (int i = 0; pairs.length > i; i++) {
        // The limit of 2 keeps later '=' signs in the value, so "v=a=b" gives name v and value
        // a=b; a piece with no '=' is skipped.
        String[] cookieNameAndValue = pairs[i].trim().split("=", 2);
        if(cookieNameAndValue.length == 2) {
          BasicClientCookie newCookie = new BasicClientCookie(cookieNameAndValue[0],
              cookieNameAndValue[1]);
          // The domain is set to the URL's host, so the client sends each cookie back to the host
          // it was read for.
          newCookie.setDomain(uri.getHost());
          store.addCookie(newCookie);
        }
      }
    } else store = null;

    return store;
  }

  @Override
  public PendingRequest launch(ResultCallback callback) {
    AccessLogTask task = new AccessLogTask(this, callback);
    // AccessLogTask.execute must be called on the main thread, so launch must be too.
    task.execute();
    return task;
  }
}
