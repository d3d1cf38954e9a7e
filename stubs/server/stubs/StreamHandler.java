// Stand-in for the video hosts of the stream URIs (streams.example): made-up video bytes for the
// YouTube streams that carry their right signature and for the Dailymotion streams of known videos.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class StreamHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // /youtube/<id>/<quality>.mp4?signature= or /dailymotion/<id>.mp4
        String[] path = exchange.getRequestURI().getPath().replaceFirst("\\.mp4$", "").substring(1).split("/");
        Catalogue catalogue = Catalogue.load();
        if (path.length == 3 && path[0].equals("youtube") && catalogue.video(path[0], path[1]) != null) {
            String signature = StubServer.params(exchange).get("signature");
            if (YouTubeHandler.decipher(YouTubeHandler.cipher(path[1], path[2])).equals(signature)) {
                StubServer.send(exchange, 200, "video/mp4", bytes(String.join("/", path)));
            } else {
                StubServer.send(exchange, 403, "text/plain", "Forbidden");
            }
        } else if (path.length == 2 && path[0].equals("dailymotion") && catalogue.video(path[0], path[1]) != null) {
            StubServer.send(exchange, 200, "video/mp4", bytes(String.join("/", path)));
        } else {
            StubServer.send(exchange, 404, "text/plain", "Not Found");
        }
    }

    /** 16 KB of made-up video: a line naming the stream, then filler. */
    static byte[] bytes(String name) {
        // Not a playable MP4, though sent as video/mp4; the real stream hosts serve actual video.
        byte[] head = ("made-up video " + name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[16 * 1024];
        for (int i = 0; i < out.length; i++) {
            out[i] = i < head.length ? head[i] : (byte) i;
        }
        return out;
    }
}
