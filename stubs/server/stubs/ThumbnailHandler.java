// Stand-in for the thumbnail images the video-site and chart stand-ins name
// (thumbs.example/<youtube|dailymotion|track|channel>/<id or title>.png): one plain image for each known
// video, track or channel.
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ThumbnailHandler implements HttpHandler {
    private static final Pattern PATH = Pattern.compile("/(youtube|dailymotion|track|channel)/([^/]+)\\.png");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getRawPath());
        boolean known = false;
        if (m.matches()) {
            String name = URLDecoder.decode(m.group(2), "UTF-8");
            Catalogue catalogue = Catalogue.load();
            if (m.group(1).equals("track")) {
                for (JsonObject t : catalogue.list("tracks")) {
                    known |= Catalogue.str(t, "title").equals(name);
                }
            } else if (m.group(1).equals("channel")) {
                known = catalogue.channel(name) != null;
            } else {
                known = catalogue.video(m.group(1), name) != null;
            }
        }
        if (known) {
            StubServer.send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/data/thumb.png")));
        } else {
            StubServer.send(exchange, 404, "text/plain", "Not Found");
        }
    }
}
