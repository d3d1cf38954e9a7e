// Stand-in for the Niconico search API (api.search.nicovideo.jp/api/): a JSON query POSTed and answered
// in lines of JSON (stats, hits, end of stream) from the videos of stubs/data/nicovideo.json: the query
// words in the searched fields, "equal" and "range" filters, sort_by and order, from and size, and
// only the joined fields.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class NicoSearchHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject q;
        try {
            q = JsonParser.parseString(new String(StubServer.body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            q = null;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/api/")
                || q == null || !q.has("query") || !q.has("issuer")) {
            StubServer.send(exchange, 400, "application/json", "{\"type\":\"error\",\"errid\":\"QUERYPARSE\",\"desc\":\"bad query\"}");
            return;
        }
        String dqnid = UUID.randomUUID().toString();
        List<JsonObject> found = new ArrayList<>();
        JsonArray fields = q.has("search") ? q.getAsJsonArray("search") : JsonParser.parseString("[\"title\",\"description\",\"tags\"]").getAsJsonArray();
        for (JsonElement e : JsonParser.parseString(StubServer.data("nicovideo.json")).getAsJsonObject().getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (matches(v, fields, q.get("query").getAsString()) && passes(v, q.getAsJsonArray("filters"))) {
                found.add(v);
            }
        }
        if (q.has("sort_by")) {
            String sortBy = q.get("sort_by").getAsString();
            Comparator<JsonObject> order = (a, b) -> compare(field(a, sortBy), field(b, sortBy));
            found.sort("asc".equals(q.has("order") ? q.get("order").getAsString() : "desc") ? order : order.reversed());
        }
        int from = q.has("from") ? q.get("from").getAsInt() : 0;
        int size = q.has("size") ? q.get("size").getAsInt() : 10;
        JsonArray hits = new JsonArray();
        for (JsonObject v : Catalogue.page(found, from, size)) {
            JsonObject hit = new JsonObject();
            hit.addProperty("_rowid", hits.size());
            for (JsonElement join : q.has("join") ? q.getAsJsonArray("join") : new JsonArray()) {
                hit.add(join.getAsString(), field(v, join.getAsString()));
            }
            hits.add(hit);
        }
        String body = "{\"dqnid\":\"" + dqnid + "\",\"type\":\"stats\",\"values\":[{\"_rowid\":0,\"service\":\"video\",\"total\":"
                + found.size() + "}]}\n"
                + "{\"dqnid\":\"" + dqnid + "\",\"type\":\"hits\",\"values\":" + hits + "}\n"
                + "{\"dqnid\":\"" + dqnid + "\",\"type\":\"hits\",\"endofstream\":true}\n";
        StubServer.send(exchange, 200, "text/plain; charset=UTF-8", body);
    }

    /** Every word of the query is in one of the searched fields. */
    private static boolean matches(JsonObject v, JsonArray fields, String query) {
        StringBuilder text = new StringBuilder();
        for (JsonElement f : fields) {
            text.append(field(v, f.getAsString()).getAsString()).append(' ');
        }
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.toString().toLowerCase(Locale.ROOT).contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean passes(JsonObject v, JsonArray filters) {
        for (JsonElement e : filters == null ? new JsonArray() : filters) {
            JsonObject f = e.getAsJsonObject();
            JsonElement value = field(v, f.get("field").getAsString());
            if (Catalogue.str(f, "type").equals("equal")) {
                if (compare(value, f.get("value")) != 0) {
                    return false;
                }
            } else {
                // range: from and to, each included unless include_lower / include_upper is false
                boolean lower = !f.has("include_lower") || f.get("include_lower").getAsBoolean();
                boolean upper = !f.has("include_upper") || f.get("include_upper").getAsBoolean();
                if (f.has("from") && compare(value, f.get("from")) < (lower ? 0 : 1)
                        || f.has("to") && compare(value, f.get("to")) > (upper ? 0 : -1)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a.getAsJsonPrimitive().isNumber() || b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return a.getAsString().compareTo(b.getAsString());
    }

    /** A field of the API from the video data. */
    private static JsonElement field(JsonObject v, String name) {
        switch (name) {
            case "cmsid": return v.get("id");
            case "tags": return new JsonPrimitive(String.join(" ", new com.google.gson.Gson().fromJson(v.get("tags"), String[].class)));
            case "thumbnail_url": return new JsonPrimitive("http://tn.smilevideo.jp/smile?i=" + Catalogue.str(v, "id"));
            case "view_counter": return v.get("views");
            case "comment_counter": return v.get("comments");
            case "mylist_counter": return v.get("mylists");
            case "length_seconds": return v.get("length");
            default: return v.has(name) ? v.get(name) : new JsonPrimitive("");
        }
    }
}
