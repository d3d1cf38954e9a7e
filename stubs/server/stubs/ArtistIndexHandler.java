// Stand-in for the artist index (music-api.example/artist/?lang=&japanese_only=): the catalogue's
// artists as [{"name", "initial"}] sorted by initial and name, named in Japanese where lang=ja and
// the artist has a Japanese name, only Japanese artists when japanese_only=1. Like the server it
// stands in for, it names no charset.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ArtistIndexHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().matches("/artist/?")) {
            StubServer.send(exchange, 404, "text/plain", "Not Found");
            return;
        }
        Map<String, String> params = StubServer.params(exchange);
        boolean japanese = "ja".equals(params.get("lang"));
        boolean japaneseOnly = "1".equals(params.get("japanese_only"));
        List<String> names = new ArrayList<>();
        for (JsonObject a : Catalogue.load().list("artists")) {
            boolean isJapanese = a.has("japanese") && a.get("japanese").getAsBoolean();
            if (!japaneseOnly || isJapanese) {
                names.add(japanese && a.has("name_ja") ? Catalogue.str(a, "name_ja") : Catalogue.str(a, "name"));
            }
        }
        names.sort(Comparator.comparing(ArtistIndexHandler::initial).thenComparing(Comparator.naturalOrder()));
        JsonArray body = new JsonArray();
        for (String name : names) {
            JsonObject item = new JsonObject();
            item.addProperty("name", name);
            item.addProperty("initial", initial(name));
            body.add(item);
        }
        StubServer.send(exchange, 200, "application/json", body.toString());
    }

    /** The first letter, upper-cased; "#" for a digit. */
    private static String initial(String name) {
        char c = name.charAt(0);
        return Character.isDigit(c) ? "#" : String.valueOf(c).toUpperCase(Locale.ROOT);
    }
}
