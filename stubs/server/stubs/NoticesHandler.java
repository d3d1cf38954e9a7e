// Stand-in for the in-app notices server (http://pull.<domain>/notices.json?tag=&since=): answers the
// notices that stubs/data/notices.json holds for the domain, those without a tag or with the asked
// tag, newer than "since", newest first.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NoticesHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String domain = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").substring("pull.".length());
        Map<String, String> params = StubServer.params(exchange);
        try {
            JSONArray notices = new JSONObject(StubServer.data("notices.json")).optJSONArray(domain);
            if (!"/notices.json".equals(exchange.getRequestURI().getPath()) || notices == null) {
                StubServer.send(exchange, 404, "text/plain", "no notices for " + domain);
                return;
            }
            long since = Long.parseLong(params.getOrDefault("since", "0"));
            String tag = params.get("tag");
            List<JSONObject> items = new ArrayList<>();
            for (int i = 0; i < notices.length(); i++) {
                JSONObject item = notices.getJSONObject(i);
                String itemTag = item.optString("tag", null);
                if (item.getLong("sequence") > since && (itemTag == null || itemTag.equals(tag))) {
                    items.add(item);
                }
            }
            items.sort((a, b) -> Long.compare(b.optLong("sequence"), a.optLong("sequence")));
            StubServer.send(exchange, 200, "application/json", new JSONObject().put("items", new JSONArray(items)).toString());
        } catch (JSONException | NumberFormatException e) {
            StubServer.send(exchange, 400, "text/plain", String.valueOf(e));
        }
    }
}
