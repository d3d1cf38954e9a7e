// Stand-in for the YouTube Data API v3 (www.googleapis.com): /youtube/v3/videos by id or the
// mostPopular chart of a region, and /youtube/v3/search (query, related video, channel, order,
// duration and date filters; or channels by query), paged by pageToken, answered from the catalogue's
// YouTube videos and channels.
// On www.youtube.com: the watch pages, whose player config lists the video's streams (with a ciphered
// signature for the catalogue's "cipher" videos), and the player script that deciphers them.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class YouTubeHandler implements HttpHandler {
    private static final String SITE = "youtube";
    private static final String PLAYER_PATH = "/yts/jsbin/player-stub.js";
    // A made-up player script: Zq reverses the signature, swaps its first and fifth letters and drops
    // the first two; decipher() does the same.
    private static final String PLAYER = "var _yt_player={};(function(g){"
            + "var Xo={Rv:function(a){a.reverse()},"
            + "Sw:function(a,b){var c=a[0];a[0]=a[b%a.length];a[b%a.length]=c},"
            + "Ct:function(a,b){a.splice(0,b)}};"
            + "var Zq=function(a){a=a.split(\"\");Xo.Rv(a,0);Xo.Sw(a,4);Xo.Ct(a,2);return a.join(\"\")};"
            + "g.sig=Zq;})(_yt_player);";
    /** itag and quality of the streams every video has */
    private static final String[][] FORMATS = { {"22", "hd720"}, {"18", "medium"}, {"36", "small"} };

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestHeaders().getFirst("Host").startsWith("www.youtube.com")) {
            watchPage(exchange, path, params);
            return;
        }
        if (!path.equals("/youtube/v3/videos") && !path.equals("/youtube/v3/search")) {
            error(exchange, 404, "notFound", "Not Found");
            return;
        }
        // Only a key parameter lets a request through here; the real API also accepts an OAuth
        // access token in its place.
        if (params.getOrDefault("key", "").isEmpty()) {
            error(exchange, 403, "forbidden", "The request is missing a valid API key.");
            return;
        }
        int maxResults = Integer.parseInt(params.getOrDefault("maxResults", "5"));
        if (maxResults < 0 || maxResults > 50) {
            error(exchange, 400, "invalidParameter", "Invalid value for parameter maxResults.");
            return;
        }
        int offset;
        try {
            offset = params.containsKey("pageToken") ? decodeToken(params.get("pageToken")) : 0;
        } catch (IllegalArgumentException e) {
            error(exchange, 400, "invalidPageToken", "The request specifies an invalid page token.");
            return;
        }
        Catalogue catalogue = Catalogue.load();
        List<JsonObject> found;
        String kind;
        if (path.endsWith("/videos")) {
            kind = "youtube#videoListResponse";
            if (params.containsKey("id")) {
                found = new ArrayList<>();
                for (String id : params.get("id").split(",")) {
                    JsonObject v = catalogue.video(SITE, id);
                    if (v != null) {
                        found.add(v);
                    }
                }
            } else if ("mostPopular".equals(params.get("chart"))) {
                found = inRegion(catalogue.videos(SITE), params.get("regionCode"));
                found.sort(byLong("views"));
            } else {
                error(exchange, 400, "missingRequiredParameter", "No filter selected.");
                return;
            }
        } else {
            kind = "youtube#searchListResponse";
            found = search(catalogue, params);
        }

        // The real API answers a request without part with a 400 error; here /videos items then
        // hold only kind and id. Search items always carry a snippet, even for part=id, which in
        // the real API leaves the snippet out.
        List<String> parts = Arrays.asList(params.getOrDefault("part", "").split(","));
        JsonArray items = new JsonArray();
        for (JsonObject v : Catalogue.page(found, offset, maxResults)) {
            items.add(path.endsWith("/videos") ? videoItem(catalogue, v, parts) : searchItem(catalogue, v));
        }
        JsonObject body = new JsonObject();
        body.addProperty("kind", kind);
        if (offset + maxResults < found.size()) {
            body.addProperty("nextPageToken", encodeToken(offset + maxResults));
        }
        if (offset > 0) {
            body.addProperty("prevPageToken", encodeToken(Math.max(0, offset - maxResults)));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", found.size());
        pageInfo.addProperty("resultsPerPage", maxResults);
        body.add("pageInfo", pageInfo);
        body.add("items", items);
        StubServer.send(exchange, 200, "application/json; charset=UTF-8", body.toString());
    }

    private static List<JsonObject> search(Catalogue catalogue, Map<String, String> params) {
        List<JsonObject> found;
        if (params.containsKey("relatedToVideoId")) {
            JsonObject video = catalogue.video(SITE, params.get("relatedToVideoId"));
            found = video == null ? new ArrayList<>() : catalogue.related(video);
        } else {
            found = catalogue.videos(SITE);
        }
        // The real API defaults type to video, channel and playlist together and takes a
        // comma-separated list; here the default is video alone, and a list such as
        // "video,channel" gives no results.
        String type = params.getOrDefault("type", "video");
        if (type.equals("channel")) {
            // Channels whose title holds every query word.
            List<JsonObject> channels = new ArrayList<>();
            for (JsonObject c : catalogue.list("channels")) {
                if (SITE.equals(Catalogue.str(c, "site")) && catalogue.matches(c, params.getOrDefault("q", "")) >= 0) {
                    channels.add(c);
                }
            }
            return channels;
        } else if (!"video".equals(type)) {
            // The catalogue holds no playlists.
            found.clear();
        }
        String query = params.getOrDefault("q", "");
        String channelId = params.get("channelId");
        String duration = params.getOrDefault("videoDuration", "any");
        Instant after = params.containsKey("publishedAfter") ? Instant.parse(params.get("publishedAfter")) : null;
        Instant before = params.containsKey("publishedBefore") ? Instant.parse(params.get("publishedBefore")) : null;
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject v : inRegion(found, params.get("regionCode"))) {
            Instant published = Instant.parse(Catalogue.str(v, "published"));
            int seconds = v.get("duration").getAsInt();
            boolean durationOk = duration.equals("any")
                    || duration.equals("short") && seconds < 240
                    || duration.equals("medium") && seconds >= 240 && seconds <= 1200
                    || duration.equals("long") && seconds > 1200;
            if (catalogue.matches(v, query) >= 0 && durationOk
                    && (channelId == null || channelId.equals(Catalogue.str(v, "channel")))
                    && (after == null || !published.isBefore(after))
                    && (before == null || published.isBefore(before))) {
                result.add(v);
            }
        }
        String order = params.getOrDefault("order", "relevance");
        if (order.equals("date")) {
            result.sort(Comparator.comparing((JsonObject v) -> Catalogue.str(v, "published")).reversed());
        } else if (order.equals("viewCount")) {
            result.sort(byLong("views"));
        } else if (order.equals("rating")) {
            result.sort(Comparator.comparingDouble((JsonObject v) -> rating(v)).reversed());
        } else if (order.equals("title")) {
            result.sort(Comparator.comparing((JsonObject v) -> Catalogue.str(v, "title")));
        } else if (!params.containsKey("relatedToVideoId")) {
            // relevance: more query words matched first, then the most viewed
            result.sort(Comparator.comparingInt((JsonObject v) -> catalogue.matches(v, query))
                    .thenComparingLong(v -> v.get("views").getAsLong()).reversed());
        }
        return result;
    }

    private static double rating(JsonObject v) {
        double likes = v.get("likes").getAsDouble();
        return likes / (likes + v.get("dislikes").getAsDouble() + 1);
    }

    private static List<JsonObject> inRegion(List<JsonObject> videos, String regionCode) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject v : videos) {
            if (regionCode == null || v.getAsJsonArray("regions").toString().contains("\"" + regionCode.toUpperCase() + "\"")) {
                result.add(v);
            }
        }
        return result;
    }

    private static Comparator<JsonObject> byLong(String key) {
        return Comparator.comparingLong((JsonObject v) -> v.get(key).getAsLong()).reversed();
    }

    private static JsonObject snippet(Catalogue catalogue, JsonObject v) {
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", Catalogue.str(v, "published").replace("Z", ".000Z"));
        snippet.addProperty("channelId", Catalogue.str(v, "channel"));
        snippet.addProperty("title", Catalogue.str(v, "title"));
        snippet.addProperty("description", Catalogue.str(v, "description"));
        JsonObject thumb = new JsonObject();
        thumb.addProperty("url", Catalogue.thumbnail(SITE, Catalogue.str(v, "id")));
        thumb.addProperty("width", 120);
        thumb.addProperty("height", 90);
        // Only the default size is given; the real API also lists medium and high thumbnails.
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("default", thumb);
        snippet.add("thumbnails", thumbnails);
        snippet.addProperty("channelTitle", catalogue.channelTitle(v));
        return snippet;
    }

    private static JsonObject videoItem(Catalogue catalogue, JsonObject v, List<String> parts) {
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#video");
        item.addProperty("id", Catalogue.str(v, "id"));
        if (parts.contains("snippet")) {
            item.add("snippet", snippet(catalogue, v));
        }
        if (parts.contains("contentDetails")) {
            JsonObject details = new JsonObject();
            details.addProperty("duration", isoDuration(v.get("duration").getAsInt()));
            item.add("contentDetails", details);
        }
        if (parts.contains("statistics")) {
            // The API gives the counts as strings.
            JsonObject stats = new JsonObject();
            stats.addProperty("viewCount", Catalogue.str(v, "views"));
            stats.addProperty("likeCount", Catalogue.str(v, "likes"));
            stats.addProperty("dislikeCount", Catalogue.str(v, "dislikes"));
            stats.addProperty("favoriteCount", "0");
            item.add("statistics", stats);
        }
        return item;
    }

    private static JsonObject searchItem(Catalogue catalogue, JsonObject v) {
        if (!v.has("channel")) {
            return channelItem(v);
        }
        JsonObject id = new JsonObject();
        id.addProperty("kind", "youtube#video");
        id.addProperty("videoId", Catalogue.str(v, "id"));
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#searchResult");
        item.add("id", id);
        item.add("snippet", snippet(catalogue, v));
        return item;
    }

    private static JsonObject channelItem(JsonObject c) {
        JsonObject id = new JsonObject();
        id.addProperty("kind", "youtube#channel");
        id.addProperty("channelId", Catalogue.str(c, "id"));
        JsonObject thumb = new JsonObject();
        thumb.addProperty("url", Catalogue.thumbnail("channel", Catalogue.str(c, "id")));
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("default", thumb);
        JsonObject snippet = new JsonObject();
        snippet.addProperty("channelId", Catalogue.str(c, "id"));
        snippet.addProperty("title", Catalogue.str(c, "title"));
        snippet.addProperty("description", "");
        snippet.add("thumbnails", thumbnails);
        snippet.addProperty("channelTitle", Catalogue.str(c, "title"));
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#searchResult");
        item.add("id", id);
        item.add("snippet", snippet);
        return item;
    }

    private static void watchPage(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        JsonObject v = Catalogue.load().video(SITE, params.getOrDefault("v", ""));
        if (path.equals(PLAYER_PATH)) {
            StubServer.send(exchange, 200, "text/javascript", PLAYER);
            return;
        } else if (!path.equals("/watch") || v == null) {
            StubServer.send(exchange, 404, "text/html", "<html><body>This video is unavailable.</body></html>");
            return;
        }
        String id = Catalogue.str(v, "id");
        List<String> streams = new ArrayList<>();
        for (String[] format : FORMATS) {
            String url = "http://streams.example/youtube/" + id + "/" + format[1] + ".mp4?itag=" + format[0];
            String s = cipher(id, format[1]);
            streams.add("quality=" + format[1] + "&type=video%2Fmp4&itag=" + format[0] + "&url=" + URLEncoder.encode(url, "UTF-8")
                    + (v.has("cipher") ? "&s=" + s : "&sig=" + decipher(s)));
        }
        JsonObject args = new JsonObject();
        args.addProperty("video_id", id);
        args.addProperty("title", Catalogue.str(v, "title"));
        args.addProperty("url_encoded_fmt_stream_map", String.join(",", streams));
        JsonObject assets = new JsonObject();
        assets.addProperty("js", PLAYER_PATH);
        JsonObject config = new JsonObject();
        config.add("assets", assets);
        config.add("args", args);
        StubServer.send(exchange, 200, "text/html; charset=UTF-8", "<html><head><title>" + Catalogue.str(v, "title")
                + " - YouTube</title></head><body><div id=\"player\"></div><script>var ytplayer = ytplayer || {};"
                + "ytplayer.config = " + config + ";</script></body></html>");
    }

    /** The ciphered signature of a stream. */
    static String cipher(String id, String quality) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((id + "/" + quality).getBytes(StandardCharsets.UTF_8));
            return String.format("%040X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the player script makes of a ciphered signature: the signature its stream takes. */
    static String decipher(String s) {
        StringBuilder sb = new StringBuilder(s).reverse();
        char c = sb.charAt(0);
        sb.setCharAt(0, sb.charAt(4));
        sb.setCharAt(4, c);
        return sb.substring(2);
    }

    static String isoDuration(int seconds) {
        StringBuilder sb = new StringBuilder("PT");
        if (seconds >= 3600) {
            sb.append(seconds / 3600).append('H');
        }
        if (seconds % 3600 >= 60) {
            sb.append(seconds % 3600 / 60).append('M');
        }
        if (seconds % 60 > 0 || seconds == 0) {
            sb.append(seconds % 60).append('S');
        }
        return sb.toString();
    }

    private static String encodeToken(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("o" + offset).getBytes(StandardCharsets.UTF_8));
    }

    private static int decodeToken(String token) {
        String s = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
        if (!s.startsWith("o")) {
            throw new IllegalArgumentException(token);
        }
        return Integer.parseInt(s.substring(1));
    }

    private static void error(HttpExchange exchange, int code, String reason, String message) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("message", message);
        detail.addProperty("domain", "global");
        detail.addProperty("reason", reason);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("error", error);
        StubServer.send(exchange, code, "application/json; charset=UTF-8", body.toString());
    }
}
