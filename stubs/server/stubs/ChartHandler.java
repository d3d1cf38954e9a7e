// Stand-in for the chart server (charts.example): /data/mrank/<country>.json,
// /data/mrank/mcgenre.<country>.<genre>.json and /data/mrank.year/<year>.json, each the catalogue's
// tracks of that country, genre or year ranked by score; a chart with no tracks is a missing file.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChartHandler implements HttpHandler {
    private static final Pattern COUNTRY = Pattern.compile("/data/mrank/([a-z]{2})\\.json");
    private static final Pattern GENRE = Pattern.compile("/data/mrank/mcgenre\\.([a-z]{2})\\.(\\d+)\\.json");
    private static final Pattern YEAR = Pattern.compile("/data/mrank\\.year/(\\d{4})\\.json");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher country = COUNTRY.matcher(path);
        Matcher genre = GENRE.matcher(path);
        Matcher year = YEAR.matcher(path);
        List<JsonObject> tracks = new ArrayList<>();
        for (JsonObject t : Catalogue.load().list("tracks")) {
            boolean in;
            if (country.matches()) {
                in = t.getAsJsonArray("countries").toString().contains("\"" + country.group(1) + "\"");
            } else if (genre.matches()) {
                in = t.getAsJsonArray("countries").toString().contains("\"" + genre.group(1) + "\"")
                        && t.get("genre").getAsString().equals(genre.group(2));
            } else {
                in = year.matches() && t.get("year").getAsString().equals(year.group(1));
            }
            if (in) {
                tracks.add(t);
            }
        }
        if (tracks.isEmpty()) {
            StubServer.send(exchange, 404, "text/plain", "Not Found");
            return;
        }
        tracks.sort(Comparator.comparingInt((JsonObject t) -> t.get("score").getAsInt()).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject t : tracks) {
            JsonObject image = new JsonObject();
            image.addProperty("60", Catalogue.thumbnail("track", Catalogue.str(t, "title")));
            image.addProperty("default", Catalogue.thumbnail("track", Catalogue.str(t, "title")));
            JsonObject item = new JsonObject();
            item.addProperty("rank", items.size() + 1);
            item.addProperty("title", Catalogue.str(t, "title"));
            item.addProperty("artist", Catalogue.str(t, "artist"));
            item.add("image", image);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("item", items);
        StubServer.send(exchange, 200, "application/json; charset=UTF-8", body.toString());
    }
}
