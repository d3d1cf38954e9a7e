// Stand-in for the Backflip ad servers (ads.example, spadv.adserver.example). The list paths answer
// [{"link","img"}] with the ads of stubs/data/ads.json of the path's kind, in the language of the
// "locale" parameter, leaving out the asking app's own ads ("pkgid"). /img/<rrggbb>-<w>x<h>.png is
// a plain image of that colour and size.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class AdServerHandler implements HttpHandler {
    private static final Map<String, String> KINDS = Map.of(
            "/index.php", "backflip", "/bfad/v1/get", "backflip", "/mfad/v1/get", "middleflip");
    private static final Pattern IMAGE = Pattern.compile("/img/([0-9a-f]{6})-(\\d+)x(\\d+)\\.png");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher image = IMAGE.matcher(path);
        if (image.matches()) {
            sendImage(exchange, image);
            return;
        }
        String kind = KINDS.get(path);
        if (kind == null) {
            StubServer.send(exchange, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> params = StubServer.params(exchange);
        String locale = params.getOrDefault("locale", "");
        String lang = locale.split("_")[0];
        JsonArray ads = new JsonArray();
        for (JsonElement element : JsonParser.parseString(StubServer.data("ads.json")).getAsJsonArray()) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.get("kind").getAsString().equals(kind) && ad.get("lang").getAsString().equals(lang)
                    && !ad.get("app").getAsString().equals(params.get("pkgid"))) {
                JsonObject item = new JsonObject();
                item.add("link", ad.get("link"));
                item.add("img", ad.get("img"));
                ads.add(item);
            }
        }
        StubServer.send(exchange, 200, "application/json", ads.toString());
    }

    private static void sendImage(HttpExchange exchange, Matcher image) throws IOException {
        int width = Integer.parseInt(image.group(2));
        int height = Integer.parseInt(image.group(3));
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(image.group(1), 16)).getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        StubServer.send(exchange, 200, "image/png", png.toByteArray());
    }
}
