package playmusic.android.util2;

import android.content.Context;
import android.net.Uri;

import com.proxy.cache.b_2;

import java.io.File;

/**
 * Builds loopback URIs that route a video download through a local caching proxy server.
 */
public class VideoProxy {
    private static final String TAG = "ProxyUtil";
    private Context context;
    private String host = "127.0.0.1";
    private b_2 server;
    private com.b.a.b.a.a_2 config;


    public VideoProxy(Context context) {
        this.context = context;
    }

    /**
     * Call startServer() first; the server field is unset until then. The temporary file name
     * carries the session id so that parallel sessions for the same cache path never share a
     * partial file.
     */
    public Uri buildProxyUri(Uri targetUri, Uri cacheUri, boolean continuePartialDownload) {
        String sessionId = server.d();
        File cacheFile = new File(cacheUri.getPath());
        File tmpFile = new File(cacheUri.getPath() + ".tmp." + sessionId);

        // Returns null when the server has no port yet, so the chained calls below would fail in
        // that case.
        com.b.a.b.a.b builder = createProxyRequest();
        return builder
                .a(sessionId)
                .a(targetUri)
                .a(cacheFile)
                .b(tmpFile)
                .a(continuePartialDownload)
                .a();
    }

    public void startServer(){
        config = new com.b.a.b.a.a_2();
        config.l=true;
        // port 0 lets the server pick a free port
        server = com.b.a.b.b.h.a().a(host,0,config );
        server.a();
    }

    protected com.b.a.b.a.b createProxyRequest() {
        Uri proxyUri = getProxyBaseUri();
        if (proxyUri == null) {
            return null;
        }

        com.b.a.b.a.b builder = new com.b.a.b.a.b(proxyUri);

        return builder;
    }
    protected Uri getProxyBaseUri() {
        int port = server.c();

        if (port <= 0)
            return null;

        Uri uri = Uri.parse(
                "http://"
                        + host + ":"
                        + port + "/");

        return uri;
    }


}
