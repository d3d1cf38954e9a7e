// Stand-in for the outside servers the app calls: one small HTTP(S) server on 127.0.0.1 ports 80 and
// 443 that hands each request to the handler of its Host header. stubs/hosts points the hosts here.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final Map<String, HttpHandler> HANDLERS = new HashMap<>();

    private StubServer() {
    }

    /** Registers the handler of one outside service under each of its host names. */
    static void handle(HttpHandler handler, String... hosts) {
        for (String host : hosts) {
            HANDLERS.put(host, handler);
        }
    }

    /**
     * Starts the server once per JVM, from StubListener before Robolectric creates any application.
     * The servers are kept in the system properties, where a test inside the sandbox finds them.
     */
    static synchronized void start() throws Exception {
        if (System.getProperties().get(StubServer.class.getName()) != null) {
            return;
        }
        Handlers.register();
        HttpServer[] servers = {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https()};
        for (HttpServer server : servers) {
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", StubServer::dispatch);
            server.start();
        }
        System.getProperties().put(StubServer.class.getName(), servers);
        // One request now: the JVM's TLS classes initialize before Robolectric installs its Conscrypt
        // provider, under which the server's handshakes fail ("unhandled field class ECFieldF2m").
        ((HttpURLConnection) new URL("https://www.googleapis.com/").openConnection()).getResponseCode();
    }

    private static HttpServer https() throws Exception {
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs.p12"))) {
            keyStore.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "stubpass".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return https;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        HttpHandler handler = HANDLERS.get(host);
        try {
            if (handler == null) {
                send(exchange, 404, "text/plain", "no stand-in for " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The text of a data file under stubs/data. */
    static String data(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8);
    }

    /** The query parameters, or the form fields of a POST body when there is no query. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null && "POST".equals(exchange.getRequestMethod())) {
            raw = new String(body(exchange), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
