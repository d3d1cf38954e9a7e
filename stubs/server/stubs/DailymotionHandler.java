// Stand-in for the Dailymotion API (api.dailymotion.com): /videos (search, sort, country, channel,
// owner, creation dates, duration), /video/<id> and /video/<id>/related, each giving only the
// requested fields, paged by page and limit, answered from the catalogue's Dailymotion videos. The
// field stream_h264_url is the video's stream on streams.example.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class DailymotionHandler implements HttpHandler {
    private static final String SITE = "dailymotion";
    private static final List<String> FIELDS = Arrays.asList("id", "title", "owner.id", "owner.screenname",
            "duration", "thumbnail_120_url", "views_total", "description", "created_time", "modified_time",
            "country", "channel", "stream_h264_url");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String[] fields = params.getOrDefault("fields", "id,title,channel,owner").split(",");
        for (String field : fields) {
            if (!FIELDS.contains(field) && !field.equals("owner")) {
                error(exchange, 400, "invalid_parameter", "Unknown field `" + field + "'.");
                return;
            }
        }
        Catalogue catalogue = Catalogue.load();
        if (path.length == 2 && path[0].equals("video")) {
            JsonObject video = catalogue.video(SITE, path[1]);
            if (video == null) {
                error(exchange, 404, "not_found", "This video does not exist or has been deleted.");
            } else {
                StubServer.send(exchange, 200, "application/json; charset=UTF-8", fields(catalogue, video, fields).toString());
            }
            return;
        }
        List<JsonObject> found;
        if (path.length == 3 && path[0].equals("video") && path[2].equals("related")) {
            JsonObject video = catalogue.video(SITE, path[1]);
            found = video == null ? new ArrayList<>() : catalogue.related(video);
        } else if (path.length == 1 && path[0].equals("videos")) {
            found = search(catalogue, params);
        } else {
            error(exchange, 404, "not_found", "Object not found.");
            return;
        }
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
        if (page < 1 || limit < 1 || limit > 100) {
            error(exchange, 400, "invalid_parameter", "Invalid page or limit.");
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : Catalogue.page(found, (page - 1) * limit, limit)) {
            list.add(fields(catalogue, v, fields));
        }
        JsonObject body = new JsonObject();
        body.addProperty("page", page);
        body.addProperty("limit", limit);
        body.addProperty("explicit", false);
        body.addProperty("total", found.size());
        body.addProperty("has_more", page * limit < found.size());
        body.add("list", list);
        StubServer.send(exchange, 200, "application/json; charset=UTF-8", body.toString());
    }

    private static List<JsonObject> search(Catalogue catalogue, Map<String, String> params) {
        String query = params.getOrDefault("search", "");
        long after = time(params.get("created_after"), Long.MIN_VALUE);
        long before = time(params.get("created_before"), Long.MAX_VALUE);
        // longer_than and shorter_than are in minutes
        double longer = Double.parseDouble(params.getOrDefault("longer_than", "0"));
        double shorter = Double.parseDouble(params.getOrDefault("shorter_than", "1e9"));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject v : catalogue.videos(SITE)) {
            long created = Catalogue.epochSeconds(v, "published");
            double minutes = v.get("duration").getAsInt() / 60.0;
            if (catalogue.matches(v, query) >= 0
                    && matches(params.get("country"), v.getAsJsonArray("regions").toString().toLowerCase())
                    && matches(params.get("channel"), "\"" + Catalogue.str(v, "genre") + "\"")
                    && matches(params.get("owner"), "\"" + Catalogue.str(v, "channel") + "\"")
                    && !"true".equals(params.get("private"))
                    && created >= after && created <= before && minutes > longer && minutes < shorter) {
                result.add(v);
            }
        }
        String sort = params.getOrDefault("sort", query.isEmpty() ? "recent" : "relevance");
        if (sort.equals("recent")) {
            result.sort(Comparator.comparingLong((JsonObject v) -> Catalogue.epochSeconds(v, "published")).reversed());
        } else if (sort.equals("old")) {
            result.sort(Comparator.comparingLong((JsonObject v) -> Catalogue.epochSeconds(v, "published")));
        } else if (sort.startsWith("visited") || sort.equals("rated") || sort.equals("ranking")) {
            result.sort(Comparator.comparingLong((JsonObject v) -> v.get("views").getAsLong()).reversed());
        } else {
            result.sort(Comparator.comparingInt((JsonObject v) -> catalogue.matches(v, query))
                    .thenComparingLong(v -> v.get("views").getAsLong()).reversed());
        }
        return result;
    }

    /** True when no value is asked for, or the quoted value is in the text. */
    private static boolean matches(String wanted, String text) {
        return wanted == null || text.contains("\"" + wanted.toLowerCase() + "\"") || text.contains("\"" + wanted + "\"");
    }

    /** Epoch seconds, or a "yyyy-MM-dd HH:mm:ss" time in UTC. */
    private static long time(String value, long absent) {
        if (value == null) {
            return absent;
        }
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }
        return LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toEpochSecond(ZoneOffset.UTC);
    }

    private static JsonObject fields(Catalogue catalogue, JsonObject v, String[] fields) {
        JsonObject out = new JsonObject();
        for (String field : fields) {
            switch (field) {
                case "id": out.addProperty(field, Catalogue.str(v, "id")); break;
                case "title": out.addProperty(field, Catalogue.str(v, "title")); break;
                case "owner": case "owner.id": out.addProperty(field, Catalogue.str(v, "channel")); break;
                case "owner.screenname": out.addProperty(field, catalogue.channelTitle(v)); break;
                case "duration": out.addProperty(field, v.get("duration").getAsInt()); break;
                case "thumbnail_120_url": out.addProperty(field, Catalogue.thumbnail(SITE, Catalogue.str(v, "id"))); break;
                case "views_total": out.addProperty(field, v.get("views").getAsLong()); break;
                case "description": out.addProperty(field, Catalogue.str(v, "description")); break;
                case "created_time": out.addProperty(field, Catalogue.epochSeconds(v, "published")); break;
                case "modified_time": out.addProperty(field, Catalogue.epochSeconds(v, "modified")); break;
                case "stream_h264_url": out.addProperty(field, "http://streams.example/dailymotion/" + Catalogue.str(v, "id") + ".mp4"); break;
                case "country": out.addProperty(field, v.getAsJsonArray("regions").get(0).getAsString()); break;
                default: out.addProperty(field, Catalogue.str(v, "genre")); break;
            }
        }
        return out;
    }

    private static void error(HttpExchange exchange, int code, String type, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("type", type);
        JsonObject body = new JsonObject();
        body.add("error", error);
        StubServer.send(exchange, code, "application/json; charset=UTF-8", body.toString());
    }
}
