/*
 * Logs in to nicovideo over HttpURLConnection and checks the resulting session. login installs a
 * CookieManager as the default CookieHandler and posts the credentials with redirects off. It then
 * removes the handler and builds a Cookie header from the cookies stored for the my-page URL.
 * isSessionValid sends that header to the my-page URL and treats only a 200 response as logged in.
 */
package playmusic.android.util2;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NicoLogin {
    private static final String LOG_TAG = NicoLogin.class.getSimpleName();

    /**
     * Credentials are posted here with redirects off, so the reply itself is read and discarded
     * rather than followed.
     */
    public static final String LOGIN_URL = "https://secure.nicovideo.jp/secure/login?site=spniconico";
    public static final String LOGIN_FORM_URL = "https://secure.nicovideo.jp/secure/login_form";
    /**
     * ログインしているかの確認や、セッションクッキーを取得するために、
     * このURLでリダイレクトがかかるかどうかを調べる。
     */
    public static final String MY_PAGE_URL = "https://sp.nicovideo.jp/my";
    /**
     * 30 * 1000 = 30000 ms, applied only as the read timeout on both connections; the connect
     * timeout keeps its default.
     */
    private static final int TIMEOUT_MS = 30 * 1000;
    /**
     * Shared by all calls. When it is null, no User-Agent header is sent.
     */
    private static String userAgent;

    /**
     * ログインする
     *
     * @param mail     ニコニコのメールアドレス
     * @param password ニコニコのパスワード
     * @return ログインの結果生成された{@link LoginResult}
     */
    public static LoginResult login(String mail, String password) {
        final LoginResult result = new LoginResult();
        try {
            // ログイン中に設定されるクッキーをすべて受け入れる
            final CookieManager manager = new CookieManager();
            manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            // The default handler is process-wide, so any other HttpURLConnection in the app also
            // records cookies into this manager until the finally block resets it.
            CookieHandler.setDefault(manager);

            // ログイン。リダイレクトのURLにアクセスする必要がないのでレスポンスは不要。
            HttpURLConnection connection = null;
            try {
                connection = openLoginConnection(mail, password);
                connection.connect();
                readResponse(connection); // レスポンスを読み捨て
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // The reset to null runs even when the request throws, so the manager captures
                // only the login exchange. isSessionValid later sends the cookie by hand.
                CookieHandler.setDefault(null);
            }
            // セッションクッキーを取得し、有効かどうか確認する
            String sessionCookie = buildCookieHeader(manager, MY_PAGE_URL);
            // The header holds only cookies whose domain and path match the my-page URL, so
            // cookies scoped elsewhere are left out.
            if (isSessionValid(sessionCookie)) {
                result.success = true;
                result.sessionCookie = sessionCookie;
            } else {
                result.errorMessage = "Wrong session cookie";
            }
        } catch (Exception e) {
            // Any failure lands here with errorMessage and exception set and success left false.
            // This includes checked exceptions rethrown by openLoginConnection.
            result.errorMessage = "Login failed";
            result.exception = e;
        }

        return result;
    }

    /**
     * Builds a header value such as a=1; b=2 from the stored cookies, in store order; with no
     * cookies the result is an empty string.
     */
    private static String buildCookieHeader(CookieManager manager, String url) throws URISyntaxException {
        // 現在のクッキーを取得
        final List<HttpCookie> cookies = manager.getCookieStore().get(new URI(url));
        final StringBuilder sb = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            if (sb.length() > 0) {
                sb.append("; "); // 区切り文字
            }
            sb.append(cookie.getName() + "=" + cookie.getValue());
        }
        return sb.toString();
    }

    /**
     * 指定されたHTTPリクエストのレスポンスを読み込み文字列として返す。
     *
     * @param connection HTTPリクエストを表すインスタンス
     * @return レスポンスを表す文字列
     * @throws IOException 読み込みに失敗した場合に発生
     */
    private static String readResponse(HttpURLConnection connection) throws IOException {
        final StringBuilder responseText = new StringBuilder();
        Reader reader = null;
        try {
            // getInputStream throws for an error status such as 4xx, which reaches the caller as
            // an IOException.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            final char[] buf = new char[1024];
            // 読み込めなくなるまで繰り返す
            for (int read; (read = reader.read(buf)) >= 0; ) {
                // Appends only the count actually read, so a final chunk of 300 chars adds 300
                // rather than 1024.
                responseText.append(buf, 0, read);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return responseText.toString();
    }

    /**
     * ログインセッションが有効かどうかを取得する
     *
     * @param sessionCookie ログインURLに接続したときのレスポンスからクッキーを組み立てたもの
     * @return セッションが有効な場合はtrue
     */
    public static boolean isSessionValid(String sessionCookie) {
        // ログインされているかチェック
        HttpURLConnection connection = null;
        boolean ok = false;
        try {
            connection = openMyPageConnection(sessionCookie);
            connection.connect();
            // A 3xx redirect is not followed, so it counts as not logged in; only 200 passes.
            int code = connection.getResponseCode();
            readResponse(connection); // レスポンスを読み捨て
            ok = (code == HttpURLConnection.HTTP_OK);
            return ok;
        } catch (Exception e) {
            // Any network or stream error is reported as an invalid session instead of being
            // thrown.
            return false;
        } finally {
            // Failures in disconnect are ignored so they cannot replace the value already being
            // returned.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * HTTPリクエストに使うユーザーエージェントを設定する
     *
     * @param userAgent HTTPリクエストヘッダに追加するユーザーエージェント
     */
    public static void setUserAgent(String userAgent) {
        NicoLogin.userAgent = userAgent;
    }

    /**
     * ログイン用のHTTPコネクションを作成し、ログイン情報を書き込んだ状態で返す。
     *
     * @param mail     メールアドレス
     * @param password パスワード
     * @return 作成したコネクション
     */
    private static HttpURLConnection openLoginConnection(String mail, String password) {
        try {
            URL loginUrl = new URL(LOGIN_URL);
            HttpURLConnection connection = (HttpURLConnection) loginUrl.openConnection();
            connection = (HttpsURLConnection) loginUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // 自動リダイレクトをOFF
            connection.setInstanceFollowRedirects(false);
            connection.setReadTimeout(TIMEOUT_MS);

            // ログインフォームからのリクエストと同じヘッダを設定する
            Uri loginFormUri = Uri.parse(LOGIN_FORM_URL);
            connection.setRequestProperty("Connection", "close");
            // Origin is the scheme plus authority of the form URL, with no path.
            connection.setRequestProperty("Origin", loginFormUri.getScheme() + "://" + loginFormUri.getAuthority());
            connection.setRequestProperty("Referer", LOGIN_FORM_URL);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }

            // ログインのURLにPOSTでメールとパスワードを送信してログイン
            OutputStream os = null;
            try {
                os = connection.getOutputStream();
                final List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("next_url", "/"));
                params.add(new BasicNameValuePair("mail_tel", mail));
                params.add(new BasicNameValuePair("password", password));
                final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                entity.writeTo(os);
            } finally {
                if (os != null) {
                    os.close();
                }
            }
            // Returned with the body written and the stream closed. The caller reads the response
            // to finish the exchange.
            return connection;
        } catch (Throwable ex) {
            // Rethrows a checked exception with its original type without declaring it, so login's
            // catch sees the real cause.
            throw sneakyThrow(ex);
        }
    }

    /**
     * マイページにアクセスするHTTPコネクションを作成する。
     *
     * @param sessionCookie セッションクッキー
     * @return 作成したコネクション
     */
    private static HttpURLConnection openMyPageConnection(String sessionCookie) throws IOException {
        HttpURLConnection connection;
        connection = (HttpURLConnection) new URL(NicoLogin.MY_PAGE_URL).openConnection();
        connection.setRequestMethod("GET");
        connection.setInstanceFollowRedirects(false); // 自動リダイレクトOFF
        // The Cookie header is set by hand. When called from login, the default CookieHandler has
        // already been reset to null.
        connection.setRequestProperty("Cookie", sessionCookie);
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    /**
     * The unchecked cast to an inferred type lets a checked Throwable escape without a throws
     * clause. The RuntimeException return type only lets callers write throw at the call site, and
     * no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
