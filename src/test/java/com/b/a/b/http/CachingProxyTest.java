package com.b.a.b.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import playmusic.android.util2.VideoProxy;

@RunWith(RobolectricTestRunner.class)
public class CachingProxyTest {
    private HttpServer origin;
    private final byte[] video = new byte[100 * 1024];
    private VideoProxy proxy;
    private File cacheFile;
    private final CountDownLatch slowEnds = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/v.mp4");
            byte[] body = found ? video : "Not Found".getBytes();
            exchange.getResponseHeaders().add("Content-Type", found ? "video/mp4" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        origin.createContext("/empty.mp4", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        origin.createContext("/slow.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                slowEnds.await();
                out.write(video, 0, 10);
            } catch (InterruptedException e) {
            }
        });
        origin.setExecutor(Executors.newCachedThreadPool());
        origin.start();
        proxy = new VideoProxy(RuntimeEnvironment.getApplication());
        proxy.startServer();
        cacheFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
    }

    @After
    public void tearDown() {
        slowEnds.countDown();
        origin.stop(0);
    }

    private HttpURLConnection get(String path) throws Exception {
        Uri target = Uri.parse("http://127.0.0.1:" + origin.getAddress().getPort() + path);
        Uri proxyUri = proxy.buildProxyUri(target, Uri.fromFile(cacheFile), false);
        assertEquals("127.0.0.1", proxyUri.getHost());
        return (HttpURLConnection) new URL(proxyUri.toString()).openConnection();
    }

    @Test
    public void relaysTheBodyAndLeavesTheCopyInTheCache() throws Exception {
        HttpURLConnection connection = get("/v.mp4");
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        assertArrayEquals(video, body.toByteArray());
        for (int i = 0; i < 50 && !cacheFile.exists(); i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(video, Files.readAllBytes(cacheFile.toPath()));
    }

    @Test
    public void originNotFoundReachesTheClientAndCachesNothing() throws Exception {
        HttpURLConnection connection = get("/missing.mp4");
        assertEquals(404, connection.getResponseCode());
        Thread.sleep(300);
        assertFalse(cacheFile.exists());
        File[] left = cacheFile.getParentFile().listFiles((dir, name) -> name.startsWith("v.mp4"));
        assertTrue(left == null || left.length == 0);
    }

    @Test
    public void originErrorWithoutABodyGivesAnEmptyBody() throws Exception {
        URL url = new URL("http://127.0.0.1:" + origin.getAddress().getPort() + "/empty.mp4");
        ConnectionResponse response = new ConnectionResponse((HttpURLConnection) url.openConnection());
        assertEquals(404, response.getStatusCode());
        assertEquals(-1, response.openStream().read());
    }

    @Test
    public void aStreamFlowsWhileFiveOthersWaitForTheirOrigin() throws Exception {
        for (int i = 0; i < 5; i++) {
            assertEquals(200, get("/slow.mp4").getResponseCode());
        }
        HttpURLConnection connection = get("/v.mp4");
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            assertArrayEquals(video, in.readAllBytes());
        }
    }

    @Test
    public void fallbackFromAnUpstreamResponseKeepsItsStatusLine() throws Exception {
        URL url = new URL("http://127.0.0.1:" + origin.getAddress().getPort() + "/missing.mp4");
        ConnectionResponse upstream = new ConnectionResponse((HttpURLConnection) url.openConnection());
        FallbackResponse fallback = new FallbackResponse(upstream, Collections.emptyMap(), "text/plain", new byte[0]);
        assertEquals(upstream.getStatusLine(), fallback.getStatusLine());
    }
}
