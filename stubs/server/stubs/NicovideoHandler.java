// Stand-in for Niconico (secure.nicovideo.jp, sp.nicovideo.jp, www.nicovideo.jp, flapi.nicovideo.jp,
// smile.nicovideo.jp, tn.smilevideo.jp): the login and its form, the smartphone my page, the watch
// pages (smartphone and desktop) with the watch API the smartphone page names, getflv, the video bytes
// of the URL getflv gives, and thumbnails. The pages and APIs that take the session cookie send plain
// HTTP on to HTTPS. Accounts and videos come from stubs/data/nicovideo.json; sessions live as long as
// the server.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class NicovideoHandler implements HttpHandler {
    private static final String LOGIN_FORM = "https://secure.nicovideo.jp/secure/login_form";
    /** user_session cookie value -> account */
    private static final Map<String, JsonObject> SESSIONS = new ConcurrentHashMap<>();
    /** session + " " + video id -> the watchAuthKey the watch API gave */
    private static final Map<String, String> AUTH_KEYS = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        JsonObject data = JsonParser.parseString(StubServer.data("nicovideo.json")).getAsJsonObject();
        Map<String, String> cookies = cookies(exchange);
        String session = cookies.getOrDefault("user_session", "");
        JsonObject account = SESSIONS.get(session);
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (host.equals("secure.nicovideo.jp")) {
            login(exchange, path, data);
        } else if (host.equals("tn.smilevideo.jp")) {
            JsonObject video = video(data, form(exchange.getRequestURI().getRawQuery()).get("i"));
            if (video == null) {
                StubServer.send(exchange, 404, "text/plain", "Not Found");
            } else {
                StubServer.send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/data/thumb.png")));
            }
        } else if (!(exchange instanceof HttpsExchange) && !host.equals("smile.nicovideo.jp")) {
            redirect(exchange, "https://" + host + exchange.getRequestURI(), null);
        } else if (account == null && (host.equals("sp.nicovideo.jp") || host.equals("www.nicovideo.jp"))) {
            // Pages for members only: the my page and the watch pages send guests to the login form.
            if (path.startsWith("/api/")) {
                StubServer.send(exchange, 403, "application/json", "{\"status\":\"fail\",\"error\":\"not login\"}");
            } else {
                redirect(exchange, LOGIN_FORM, null);
            }
        } else if (host.equals("sp.nicovideo.jp") && path.equals("/my")) {
            StubServer.send(exchange, 200, "text/html; charset=UTF-8",
                    "<html><body><h1>マイページ</h1><p>" + Catalogue.str(account, "nickname") + "</p></body></html>");
        } else if (host.equals("flapi.nicovideo.jp") && path.equals("/api/getflv")) {
            getflv(exchange, data, session, account, cookies);
        } else if (host.equals("smile.nicovideo.jp") && path.equals("/smile")) {
            // m=<video id>.<quality>; only for a member who opened the watch page (nicohistory)
            String[] m = form(exchange.getRequestURI().getRawQuery()).getOrDefault("m", "").split("\\.");
            JsonObject video = video(data, m[0]);
            if (video == null || m.length != 2 || !has(video, m[1])) {
                StubServer.send(exchange, 404, "text/plain", "Not Found");
            } else if (account == null || !cookies.getOrDefault("nicohistory", "").startsWith(m[0] + ":")) {
                StubServer.send(exchange, 403, "text/plain", "Forbidden");
            } else {
                // The bytes are not a playable video, unlike those the real smile server sends for
                // a video.
                StubServer.send(exchange, 200, "video/mp4", StreamHandler.bytes("nicovideo/" + m[0] + "/" + m[1]));
            }
        } else if (path.startsWith("/watch/") && video(data, id) != null) {
            watchPage(exchange, host.equals("sp.nicovideo.jp"), video(data, id), account);
        } else if (host.equals("sp.nicovideo.jp") && path.startsWith("/api/watch/") && video(data, id) != null) {
            String key = UUID.randomUUID().toString().replace("-", "");
            AUTH_KEYS.put(session + " " + id, key);
            StubServer.send(exchange, 200, "application/json", "{\"status\":\"ok\",\"watchAuthKey\":\"" + key + "\"}");
        } else {
            StubServer.send(exchange, 404, "text/html", "<html><body>お探しのページは見つかりませんでした</body></html>");
        }
    }

    private static void login(HttpExchange exchange, String path, JsonObject data) throws IOException {
        if (path.equals("/secure/login_form")) {
            StubServer.send(exchange, 200, "text/html; charset=UTF-8", "<html><body><form method=\"post\""
                    + " action=\"/secure/login?site=spniconico\"><input name=\"mail_tel\"><input name=\"password\""
                    + " type=\"password\"><input type=\"hidden\" name=\"next_url\" value=\"/\"></form></body></html>");
            return;
        }
        if (!path.equals("/secure/login") || !"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 404, "text/plain", "Not Found");
            return;
        }
        Map<String, String> form = form(new String(StubServer.body(exchange), StandardCharsets.UTF_8));
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (Catalogue.str(account, "mail").equals(form.get("mail_tel"))
                    && Catalogue.str(account, "password").equals(form.get("password"))) {
                String session = "user_session_" + Catalogue.str(account, "nickname") + "_" + UUID.randomUUID().toString().replace("-", "");
                SESSIONS.put(session, account);
                redirect(exchange, "https://sp.nicovideo.jp" + form.getOrDefault("next_url", "/"),
                        "user_session=" + session + "; Domain=.nicovideo.jp; Path=/");
                return;
            }
        }
        redirect(exchange, LOGIN_FORM + "?message=cant_login", null);
    }

    private static void watchPage(HttpExchange exchange, boolean smartphone, JsonObject video, JsonObject account)
            throws IOException {
        String id = Catalogue.str(video, "id");
        exchange.getResponseHeaders().add("Set-Cookie", "nicohistory=" + URLEncoder.encode(id + ":" + System.currentTimeMillis() / 1000, "UTF-8")
                + "; Domain=.nicovideo.jp; Path=/");
        StringBuilder page = new StringBuilder("<html><head><title>").append(Catalogue.str(video, "title"))
                .append(" - ニコニコ動画</title></head><body>");
        if (smartphone && !video.has("sp")) {
            input(page, "jsWatchApiUrl", "https://sp.nicovideo.jp/api/watch/" + id);
            input(page, "jsWatchId", id);
            input(page, "jsIsPremium", account.get("premium").getAsBoolean() ? "1" : "0");
            input(page, "jsForceLow", "0");
            input(page, "jsVideoQualityHigh", has(video, "high") ? "1" : "0");
            input(page, "jsVideoQualityMiddle", has(video, "middle") ? "1" : "0");
            input(page, "jsVideoQualityLow", has(video, "low") ? "1" : "0");
        } else if (smartphone) {
            page.append("<p>この動画はPC版でご覧ください</p>");
        } else {
            page.append("<div id=\"flvplayer_container\"></div>");
        }
        StubServer.send(exchange, 200, "text/html; charset=UTF-8", page.append("</body></html>").toString());
    }

    /**
     * Needs a member's session, and either the watchAuthKey the watch API gave for the video or
     * the video's nicohistory cookie. eco 1 is the low quality, 2 the middle one, else the best.
     */
    private static void getflv(HttpExchange exchange, JsonObject data, String session, JsonObject account,
                               Map<String, String> cookies) throws IOException {
        Map<String, String> form = form(new String(StubServer.body(exchange), StandardCharsets.UTF_8));
        String id = form.getOrDefault("v", "");
        JsonObject video = video(data, id);
        String answer;
        if (account == null) {
            answer = "closed=1&done=true";
        } else if (video == null) {
            answer = "error=invalid_v1&done=true";
        } else if (form.containsKey("watch_auth_key") ? !form.get("watch_auth_key").equals(AUTH_KEYS.get(session + " " + id))
                : !cookies.getOrDefault("nicohistory", "").startsWith(id + ":")) {
            answer = "error=access_locked&done=true";
        } else {
            String wanted = "1".equals(form.get("eco")) ? "low" : "2".equals(form.get("eco")) ? "middle" : "high";
            JsonArray qualities = video.getAsJsonArray("qualities");
            String quality = has(video, wanted) ? wanted : qualities.get(qualities.size() - 1).getAsString();
            answer = "thread_id=" + id.substring(2) + "&l=" + video.get("length").getAsInt() + "&url="
                    + URLEncoder.encode("http://smile.nicovideo.jp/smile?m=" + id + "." + quality, "UTF-8") + "&done=true";
        }
        StubServer.send(exchange, 200, "text/plain", answer);
    }

    private static JsonObject video(JsonObject data, String id) {
        for (JsonElement e : data.getAsJsonArray("videos")) {
            if (Catalogue.str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean has(JsonObject video, String quality) {
        return video.getAsJsonArray("qualities").contains(new JsonPrimitive(quality));
    }

    private static void input(StringBuilder page, String id, String value) {
        page.append("<input type=\"hidden\" id=\"").append(id).append("\" value=\"").append(value).append("\">");
    }

    private static void redirect(HttpExchange exchange, String location, String cookie) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        if (cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        StubServer.send(exchange, 302, "text/html", "<html><body>Moved</body></html>");
    }

    /** The fields of a form-encoded text. */
    static Map<String, String> form(String raw) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static Map<String, String> cookies(HttpExchange exchange) throws IOException {
        Map<String, String> cookies = new HashMap<>();
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                int eq = cookie.indexOf('=');
                if (eq > 0) {
                    cookies.put(cookie.substring(0, eq).trim(), URLDecoder.decode(cookie.substring(eq + 1).trim(), "UTF-8"));
                }
            }
        }
        return cookies;
    }
}
