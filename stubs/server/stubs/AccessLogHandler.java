// Stand-in for the access log server (log.service.example): GET /accesslog.php?site= records the
// site, user agent and cookies it got, gives a new visitor the cookie "visitor", and answers the
// number of visits of that visitor to that site. A request without a site gets 400.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccessLogHandler implements HttpHandler {
    private static final Pattern VISITOR = Pattern.compile("(?:^|;)\\s*visitor=([^;]*)");
    // The server runs outside Robolectric's sandbox; the sandbox's copy of this class reads the same list.
    @SuppressWarnings("unchecked")
    private static final List<Map<String, String>> RECEIVED = (List<Map<String, String>>) System.getProperties()
            .computeIfAbsent(AccessLogHandler.class.getName(), name -> new ArrayList<Map<String, String>>());

    /** What the server got so far: one map (site, userAgent, cookie, visitor) per request. */
    public static List<Map<String, String>> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String site = StubServer.params(exchange).get("site");
        if (!"/accesslog.php".equals(exchange.getRequestURI().getPath()) || site == null) {
            StubServer.send(exchange, 400, "text/plain", "site is required");
            return;
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher known = VISITOR.matcher(cookie == null ? "" : cookie);
        int visits = 1;
        String visitor;
        synchronized (RECEIVED) {
            visitor = known.find() ? known.group(1) : "v" + (RECEIVED.size() + 1);
            for (Map<String, String> entry : RECEIVED) {
                if (entry.get("site").equals(site) && entry.get("visitor").equals(visitor)) {
                    visits++;
                }
            }
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("site", site);
            entry.put("userAgent", exchange.getRequestHeaders().getFirst("User-Agent"));
            entry.put("cookie", cookie);
            entry.put("visitor", visitor);
            RECEIVED.add(entry);
        }
        exchange.getResponseHeaders().add("Set-Cookie", "visitor=" + visitor + "; Path=/");
        StubServer.send(exchange, 200, "text/plain", String.valueOf(visits));
    }
}
