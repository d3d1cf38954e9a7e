// Stand-in for the Google video search results page (www.google.co.jp/search?tbm=vid, the basic
// HTML of gbv=1): the catalogue's videos of every site whose text holds all the words of q, most
// viewed first, num per page from the offset start, each as a "li.g.videobox" result.
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GoogleSearchHandler implements HttpHandler {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.ENGLISH)
            .withZone(ZoneOffset.UTC);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/search")) {
            StubServer.send(exchange, 404, "text/html; charset=UTF-8", "<html><body>Not Found</body></html>");
            return;
        }
        Map<String, String> params = StubServer.params(exchange);
        String query = params.getOrDefault("q", "");
        int num = Integer.parseInt(params.getOrDefault("num", "10"));
        int start = Integer.parseInt(params.getOrDefault("start", "0"));
        Catalogue catalogue = Catalogue.load();
        List<JsonObject> found = new ArrayList<>();
        // Without tbm=vid this is a web search, which has no video results.
        if ("vid".equals(params.get("tbm")) && !query.trim().isEmpty()) {
            for (JsonObject v : catalogue.videos(null)) {
                if (catalogue.matches(v, query) >= 0) {
                    found.add(v);
                }
            }
        }
        found.sort(Comparator.comparingLong((JsonObject v) -> v.get("views").getAsLong()).reversed());

        StringBuilder html = new StringBuilder("<!doctype html><html><head><meta charset=\"UTF-8\"><title>")
                .append(escape(query)).append(" - Google Search</title></head><body><div id=\"ires\"><ol>");
        for (JsonObject v : Catalogue.page(found, start, num)) {
            String id = Catalogue.str(v, "id");
            String site = Catalogue.str(v, "site");
            String pageUrl = site.equals("youtube") ? "https://www.youtube.com/watch?v=" + id
                    : "http://www.dailymotion.com/video/" + id + "_" + Catalogue.str(v, "title").toLowerCase().replaceAll("[^a-z0-9]+", "-");
            String link = "/url?q=" + URLEncoder.encode(pageUrl, "UTF-8") + "&sa=U";
            String published = DATE.format(Instant.parse(Catalogue.str(v, "published")));
            html.append("<li class=\"g videobox\"><h3 class=\"r\"><a href=\"").append(escape(link)).append("\">")
                    .append(escape(Catalogue.str(v, "title"))).append("</a></h3>")
                    .append("<div class=\"th\"><a href=\"").append(escape(link)).append("\"><img src=\"")
                    .append(Catalogue.thumbnail(site, id)).append("\" width=\"116\" height=\"65\">")
                    .append("<div>\u25ba\u00a0").append(clock(v.get("duration").getAsInt())).append("</div></a></div>")
                    .append("<div class=\"s\"><span class=\"st\"><span class=\"nobr\">").append(published)
                    .append("</span> - Uploaded by ").append(escape(catalogue.channelTitle(v))).append("<br>")
                    .append(escape(Catalogue.str(v, "description"))).append("</span></div></li>");
        }
        html.append("</ol></div></body></html>");
        StubServer.send(exchange, 200, "text/html; charset=UTF-8", html.toString());
    }

    /** "45", "3:05" or "1:02:05". */
    private static String clock(int seconds) {
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return seconds >= 60 ? String.format("%d:%02d", seconds / 60, seconds % 60) : String.valueOf(seconds);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
