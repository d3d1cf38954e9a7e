// Stand-in for the update-spec server of the app's company (http(s)://<company>/version/...): answers
// GET /version/<platform>/<package>/spec.json with the spec that stubs/data/update-specs.json holds
// for that platform and package, 404 when it holds none.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UpdateSpecHandler implements HttpHandler {
    private static final Pattern PATH = Pattern.compile("/version/([^/]+)/([^/]+)/spec\\.json");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        JSONObject found = null;
        try {
            JSONArray specs = new JSONArray(StubServer.data("update-specs.json"));
            for (int i = 0; m.matches() && found == null && i < specs.length(); i++) {
                JSONObject spec = specs.getJSONObject(i);
                if (m.group(1).equals(spec.getString("platform")) && m.group(2).equals(spec.getString("package"))) {
                    found = spec;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (!"GET".equals(exchange.getRequestMethod()) || found == null) {
            StubServer.send(exchange, 404, "text/plain", "no spec for " + exchange.getRequestURI().getPath());
        } else {
            found.remove("platform");
            StubServer.send(exchange, 200, "application/json", found.toString());
        }
    }
}
