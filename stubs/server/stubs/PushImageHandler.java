// Stand-in for the image host that push payloads name in push_image_url: GET /<width>x<height>.png
// answers a plain PNG of that size; any other path is not found.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class PushImageHandler implements HttpHandler {
    private static final Pattern SIZE = Pattern.compile("/(\\d{1,4})x(\\d{1,4})\\.png");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher m = SIZE.matcher(exchange.getRequestURI().getPath());
        if (!m.matches()) {
            StubServer.send(exchange, 404, "text/plain", "no such image");
            return;
        }
        BufferedImage image = new BufferedImage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3F51B5));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StubServer.send(exchange, 200, "image/png", out.toByteArray());
    }
}
