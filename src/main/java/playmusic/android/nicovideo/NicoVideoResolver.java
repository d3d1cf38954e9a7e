/*
 * Turns a watch-page URI into a playable media URI. resolveAsync submits a callable per request
 * that reads the session cookie and user agent from UserInfoStore, builds a private CookieManager,
 * and loads the sp host's watch page to parse ids, premium and quality flags. It then fetches a
 * watchAuthKey from the page's API URL or, when fallback is allowed, refetches the original page
 * with the fallback user agent. resolve() POSTs to getflv, reads the media url from the
 * form-encoded reply and returns it with cookie and user-agent extras. The callable's fields carry
 * state between these steps, so the steps must run in this order.
 */
package playmusic.android.nicovideo;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.media.player.resolver.MediaResolver;
import com.media.player.resolver.ResolveFuture;
import com.media.player.resolver.ResolveOptions;
import com.media.player.resolver.ResolveResult;
import com.media.player.resolver.ResolverSession;
import com.media.player.resolver.UriHandler;
import com.media.player.resolver.task.ResolveCallable;
import com.media.player.resolver.task.ResolveRequest;
import com.media.player.resolver.task.ResolveTasks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class NicoVideoResolver implements MediaResolver, UriHandler {
    private static final String TAG = NicoVideoResolver.class.getSimpleName();
    /**
     * "(.+)" takes the rest of the path after the prefix, e.g. "/watch/sm9" gives "sm9" and
     * "/watch/sm9/x" gives "sm9/x".
     */
    private static final Pattern WATCH_PATH_PATTERN = Pattern.compile("^/watch/(.+)"); // /watch/{id}

    protected UserInfoStore mUserInfoStore;
    /**
     * Stays false when the one-argument constructor is used, so a missing watchAuthKey or quality
     * list becomes a failure.
     */
    boolean allowFallback;

    public NicoVideoResolver(final UserInfoStore userInfoStore) {
        this.mUserInfoStore = userInfoStore;
    }

    public NicoVideoResolver(final UserInfoStore userInfoStore, final boolean allowFallback) {
        this.mUserInfoStore = userInfoStore;
        this.allowFallback = allowFallback;
    }

    @Override
    public String getName() {
        return "nicovideo";
    }

    @Override
    public boolean canResolve(Uri uri) {
        return "http".equals(uri.getScheme()) && "www.nicovideo.jp".equals(uri.getHost()) && extractVideoId(uri) != null;
    }

    @Override
    public String extractVideoId(Uri uri) {
        String videoId = null;

        final String path = uri.getPath();
        if (path != null) {
            final Matcher m = WATCH_PATH_PATTERN.matcher(path);
            // The "^" anchor means the path must start with "/watch/" followed by at least one
            // character; otherwise null is returned.
            if (m.find()) {
                videoId = m.group(1);
            }
        }
        return videoId;
    }

    @Override
    public ResolveFuture resolveAsync(
            final Uri uri, final ResolverSession session, ResolveOptions options) {
        // Each resolveAsync call creates a new callable, so the fields below belong to one
        // resolution and are not shared between requests.
        return ResolveTasks.submit(new ResolveCallable() {
            private String sessionCookie;
            private String userAgent;
            private CookieManager cookieManager;
            private String watchId;
            private String[] qualities;
            private boolean premium;
            private boolean forceLow;

            // Joins the cookies that cookieManager holds for the URI with ";" and, for nicovideo
            // hosts, appends the session cookie. Example: stored "a=1" and "b=2" with session
            // "s=x" give "a=1;b=2;s=x", while a host outside nicovideo gives "a=1;b=2". The result
            // is never null, and it is "" when nothing is stored and no session cookie applies.
            private String readCookieHeader(final Uri uri,
                                            final Map<String, List<String>> requestProperties)
                                            throws IOException, URISyntaxException {
                final URI targetURI = new URI(uri.toString());
                final Map<String, List<String>> cookieHeaders =
                        cookieManager.get(targetURI, requestProperties);

                final List<String> cookies = cookieHeaders.get("Cookie");
                final StringBuilder builder = new StringBuilder();
                if (cookies != null) {
                    for (final String cookie : cookies) {
                        builder.append(cookie).append(";");
                    }
                }
                if (TextUtils.isEmpty(this.sessionCookie) || !isNicoVideoHost(uri.getHost())) {
                    return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
                }
                // The trailing ";" left by the loop separates the stored cookies from the session
                // cookie; with no stored cookies, the result is the session cookie alone.
                return builder.substring(0, builder.length()) + this.sessionCookie;
            }

            // The comparison ignores case. The leading dot in the suffix means "sp.nicovideo.jp"
            // matches but a host such as "xnicovideo.jp" does not.
            private boolean isNicoVideoHost(final String host) {
                return host != null
                        && ("nicovideo.jp".equalsIgnoreCase(host)
                            || host.toLowerCase(java.util.Locale.US).endsWith(".nicovideo.jp"));
            }

            // getInputStream sends the request if needed and throws IOException on an error
            // status. The whole body is read as UTF-8 in 1024-char chunks, and the reader is
            // closed even when reading fails.
            private String readBody(final HttpURLConnection connection) throws IOException {
                final StringBuilder builder = new StringBuilder();
                Reader reader = null;
                try {
                    reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), "UTF-8"));

                    final char[] buf = new char[1024];
                    while (true) {
                        final int length = reader.read(buf);
                        if (length < 0) {
                            break;
                        }
                        builder.append(buf, 0, length);
                    }
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
                return builder.toString();
            }

            // Must run before connect(), since request headers cannot be set once the connection
            // is open. The User-Agent is set only when non-empty, and the Cookie header only when
            // the connection's own host is a nicovideo host.
            private void applyCookies(final HttpURLConnection connection, final Uri uri)
                    throws IOException, URISyntaxException {
                if (!TextUtils.isEmpty(userAgent)) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                final String cookies = readCookieHeader(uri, connection.getRequestProperties());
                if (cookies != null && isNicoVideoHost(connection.getURL().getHost())) {
                    connection.setRequestProperty("Cookie", cookies);
                }
            }

            // Records the response's Set-Cookie headers under the URI, so later readCookieHeader
            // calls for matching hosts send them back.
            private void storeCookies(final HttpURLConnection connection, final Uri uri)
                    throws IOException, URISyntaxException {
                final Map<String, List<String>> responseHeaders = connection.getHeaderFields();
                cookieManager.put(new URI(uri.toString()), responseHeaders);
            }

            // The body is read and thrown away; the request exists only so that storeCookies
            // captures the cookies set by the page.
            private void fetchCookies(final Uri watchPageUri) throws IOException, URISyntaxException {
                final URL url = new URL(watchPageUri.toString());
                final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                applyCookies(connection, watchPageUri);
                try {
                    connection.connect();
                    readBody(connection);
                    storeCookies(connection, watchPageUri);
                }
                finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            // apiUrl is set by parseWatchPage and watchAuthKey by fetchWatchAuthKey, so the page
            // must be parsed before the key is fetched.
            private String apiUrl;
            private String watchAuthKey;

            // Does nothing when apiUrl is empty. The Accept, Origin and Referer headers make the
            // request look like a script call from the watch page.
            private void fetchWatchAuthKey(final Uri watchPageUri)
                    throws IOException, URISyntaxException, JSONException {
                if (!TextUtils.isEmpty(apiUrl)) {
                    final URL url = new URL(apiUrl);
                    final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("Accept", "application/json, text/javascript, */*; q=0.01");
                    connection.setRequestProperty("Accept-Language", "ja,en-US;q=0.8,en;q=0.6");
                    final String origin = watchPageUri.getScheme() + "://" + watchPageUri.getAuthority();
                    connection.setRequestProperty("Origin", origin);
                    connection.setRequestProperty("Referer", watchPageUri.toString());
                    applyCookies(connection, watchPageUri);
                    try {
                        connection.connect();
                        final String body = readBody(connection);
                        storeCookies(connection, watchPageUri);

                        final JSONObject responseData = new JSONObject(body);
                        // optString yields "" when the key is absent, and resolve treats "" the
                        // same as no key.
                        this.watchAuthKey = responseData.optString("watchAuthKey");
                    }
                    finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }

            // Each field is written only when its element exists, so a missing element keeps the
            // earlier value (null or false).
            private void parseWatchPage(final String body) {
                final Document document = Jsoup.parse(body);

                final Element apiUrl = document.getElementById("jsWatchApiUrl");
                if (apiUrl != null) {
                    this.apiUrl = apiUrl.attr("value");
                }

                final Element watchId = document.getElementById("jsWatchId");
                if (watchId != null) {
                    this.watchId = watchId.attr("value");
                }

                final Element isPremium = document.getElementById("jsIsPremium");
                if (isPremium != null) {
                    this.premium = "1".equals(isPremium.attr("value"));
                }

                final Element forceLow = document.getElementById("jsForceLow");
                if (forceLow != null) {
                    this.forceLow = "1".equals(forceLow.attr("value"));
                }

                // Ordered from high to low, so qualities[0] is the highest flagged entry. For
                // example, with High "0", Middle "1" and Low "1", qualities becomes ["2","1"].
                final String[][] qualityTable = {
                        { "jsVideoQualityHigh",   "4" },
                        { "jsVideoQualityMiddle", "2" },
                        { "jsVideoQualityLow",    "1" },
                };
                final List<String> qualityList = new ArrayList<String>();
                for (final String[] entry : qualityTable) {
                    final Element qualityId = document.getElementById(entry[0]);
                    if (qualityId != null && "1".equals(qualityId.attr("value"))) {
                        qualityList.add(entry[1]);
                    }
                }
                this.qualities = qualityList.toArray(new String[qualityList.size()]);

                final int statusIndex = body.indexOf("視聴制限");
                if (statusIndex >= 0) {
                    final int start = Math.max(0, statusIndex - 20);
                    final int end = Math.min(body.length() - 1, start + "視聴制限".length() + 20);
                }
            }

            // The cookies are stored before parsing, so they are kept even if the page lacks the
            // expected elements.
            private void fetchWatchPage(final Uri uri) throws IOException, URISyntaxException {
                final URL url = new URL(uri.toString());
                final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                applyCookies(connection, uri);
                try {
                    connection.connect();
                    final String body = readBody(connection);
                    storeCookies(connection, uri);

                    parseWatchPage(body);
                }
                finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            // The watchId parsed from the page takes priority over the id in the URI. urlVideoId
            // is still used below to name the artist and album.
            private ResolveResult resolve(final Uri watchPageUri) {
                final String urlVideoId = NicoVideoResolver.this.extractVideoId(watchPageUri);
                final String videoId = !TextUtils.isEmpty(this.watchId) ? this.watchId : NicoVideoResolver.this.extractVideoId(watchPageUri);
                if (TextUtils.isEmpty(videoId)) {
                    return ResolveResult.failure(NicoVideoResolver.this, 1, "failed to extract videoId");
                }
                boolean fallback = false;

                // A missing auth key or an empty quality list switches to the fallback form when
                // allowed; otherwise the method fails with code 1.
                if (TextUtils.isEmpty(this.watchAuthKey)) {
                    if (NicoVideoResolver.this.allowFallback) {
                        fallback = true;
                    }
                    else {
                        return ResolveResult.failure(NicoVideoResolver.this, 1, "mWatchAuthKey is null");
                    }
                }

                String eco = null;
                if (this.qualities == null || this.qualities.length == 0) {
                    if (NicoVideoResolver.this.allowFallback) {
                        fallback = true;
                    }
                    else {
                        return ResolveResult.failure(NicoVideoResolver.this, 1, "mAvailableQualities is empty");
                    }
                } else {
                    // Premium users who did not force low quality get the top flagged value, and
                    // everyone else gets "1". For example, premium with ["4","1"] gives "4", and
                    // non-premium with the same list gives "1".
                    eco = this.qualities[0];
                    if (!this.premium || this.forceLow) {
                        // 一般ユーザ、または強制画質切り替え確認に対するYESの場合
                        eco = "1";
                    }
                }

                final Uri getflvUri = Uri.parse("https://flapi.nicovideo.jp/api/getflv");
                try {
                    final URL url = new URL(getflvUri.toString());
                    final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    // Redirects are not followed, so the body read below is the reply from this
                    // endpoint itself.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestProperty("Connection", "close");
                    if (fallback) {
                        connection.setRequestProperty("Accept", "*/*");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    }
                    else {
                        connection.setRequestProperty("Accept", "text/plain, */*; q=0.01");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    }
                    connection.setRequestProperty("Accept-Language", "ja,en-US;q=0.8,en;q=0.6");
                    final String origin = watchPageUri.getScheme() + "://" + watchPageUri.getAuthority();
                    connection.setRequestProperty("Origin", origin);
                    connection.setRequestProperty("Referer", watchPageUri.toString());
                    // Cookies are chosen for the getflv URI, whose host passes isNicoVideoHost, so
                    // the session cookie is attached.
                    applyCookies(connection, getflvUri);

                    // getOutputStream fixes the request headers, so every setRequestProperty call
                    // must come before it.
                    final OutputStream outputStream = connection.getOutputStream();
                    final List<NameValuePair> formParams = new ArrayList<NameValuePair>();
                    // The fallback form sends only the video id; the normal form adds device, the
                    // auth key and eco.
                    if (fallback) {
                        formParams.add(new BasicNameValuePair("v", videoId));
                    }
                    else {
                        formParams.add(new BasicNameValuePair("device", "iphone3"));
                        formParams.add(new BasicNameValuePair("watch_auth_key", this.watchAuthKey));
                        formParams.add(new BasicNameValuePair("v", videoId));
                        formParams.add(new BasicNameValuePair("eco", eco));
                    }
                    final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams);
                    entity.writeTo(outputStream);
                    outputStream.close();

                    try {
                        connection.connect();
                        final String body = readBody(connection);
                        storeCookies(connection, getflvUri);

                        // the response body is form-encoded, so parse it as a query string
                        final Uri bodyUri = Uri.parse("http://example.com/?" + body);
                        // getQueryParameter decodes percent-escapes, so a body "url=a%3Db&x=1"
                        // gives "a=b".
                        final String encodedUrl = bodyUri.getQueryParameter("url");
                        if (TextUtils.isEmpty(encodedUrl)) {
                            return ResolveResult.failure(NicoVideoResolver.this, 1, "failed to parse getflv response");
                        }

                        final Uri mediaUri = Uri.parse(encodedUrl);
                        // Both artist and album are built from the id in the URI, not from the
                        // page's watchId.
                        final String artist = urlVideoId + ".mp4";
                        final String album = urlVideoId + ".mp4";
                        final Bundle extras = new Bundle();
                        // An empty header map is passed because no connection exists for the media
                        // URI. The session cookie is appended only if the media host is a
                        // nicovideo host.
                        extras.putString("Cookie", readCookieHeader(mediaUri, new HashMap<String, List<String>>()));
                        extras.putString("User-Agent", userAgent);

                        return ResolveResult.success(NicoVideoResolver.this, mediaUri, artist, album, extras);
                    }
                    finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                catch (IOException e) {
                    // I/O and URI errors from the POST become failure code 1; any other exception
                    // passes up to call()'s catch.
                    return ResolveResult.failure(NicoVideoResolver.this, 1, e.getMessage());
                }
                catch (URISyntaxException e) {
                    return ResolveResult.failure(NicoVideoResolver.this, 1, e.getMessage());
                }
            }

            @Override
            public ResolveResult call(ResolveRequest request) {
                // Missing credentials return status 403 before any network request is made.
                if (NicoVideoResolver.this.mUserInfoStore == null) {
                    return ResolveResult.failure(NicoVideoResolver.this, 403, "UserInfoStore is not set");
                }
                this.sessionCookie = NicoVideoResolver.this.mUserInfoStore.getSessionCookie();
                if (TextUtils.isEmpty(this.sessionCookie)) {
                    return ResolveResult.failure(NicoVideoResolver.this, 403, "session cookie is empty");
                }
                // May later be replaced by the fallback user agent. Whichever value is current
                // when resolve runs is the one sent and returned in the extras.
                this.userAgent = NicoVideoResolver.this.mUserInfoStore.getUserAgent();

                try {
                    // Disable system-wide cookie handler for local cookie
                    CookieHandler.setDefault(null);
                    // A fresh manager that accepts every cookie keeps this resolution's cookies
                    // apart from other requests.
                    this.cookieManager = new CookieManager();
                    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

                    // Keeps the path and query of the incoming URI but switches to https and the
                    // sp host, which is the page parseWatchPage reads.
                    final Uri watchPageUri = uri.buildUpon().scheme("https").authority("sp.nicovideo.jp").build();
                    fetchWatchPage(watchPageUri);

                    if (!TextUtils.isEmpty(this.apiUrl)) {
                        // get watchAuthKey
                        fetchWatchAuthKey(watchPageUri);
                    } else {
                        // without watchAuthKey
                        if (NicoVideoResolver.this.allowFallback) {
                            // The user agent is swapped before fetchCookies, so that request and
                            // the later getflv POST both carry the fallback agent.
                            this.userAgent = NicoVideoResolver.this.mUserInfoStore.getFallbackUserAgent();
                            // This fetch goes to the original host over https, and its cookies are
                            // stored under that URI.
                            fetchCookies(uri.buildUpon().scheme("https").build());
                        }
                    }

                    return resolve(watchPageUri);
                }
                catch (final Exception e) {
                    // Any exception, including JSONException from the auth-key reply, becomes
                    // failure code 1 carrying the exception's message.
                    return ResolveResult.failure(NicoVideoResolver.this, 1, e.getMessage());
                }
            }
        }, options);
    }

    @Override
    public ResolverSession restoreSession(Bundle config) {
        // The config is ignored; every restored session is a new object with no state.
        return new EmptyNicoVideoSession();
    }
}
