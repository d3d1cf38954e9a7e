// Stand-in for the boot check server (acclog.<lock_domain>): GET /boot?bundleId=&version= answers
// {"data1": false} when that package/version pair is on the locked list of stubs/data/bootcheck.json,
// else {"data1": true}. A request without both parameters gets 400.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

final class BootCheckHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String bundleId = params.get("bundleId");
        String version = params.get("version");
        if (!"/boot".equals(exchange.getRequestURI().getPath())) {
            StubServer.send(exchange, 404, "text/plain", "not found");
            return;
        }
        if (bundleId == null || version == null) {
            StubServer.send(exchange, 400, "text/plain", "bundleId and version are required");
            return;
        }
        boolean locked = false;
        for (JsonElement element : JsonParser.parseString(StubServer.data("bootcheck.json")).getAsJsonArray()) {
            JsonObject pair = element.getAsJsonObject();
            locked |= pair.get("bundleId").getAsString().equals(bundleId)
                    && pair.get("version").getAsString().equals(version);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("data1", !locked);
        StubServer.send(exchange, 200, "application/json", answer.toString());
    }
}
