package playmusic.android.util2;

import android.content.Context;
import android.net.Uri;

import com.b.a.b.http.ClientFactory;
import com.proxy.cache.ProxyServer;
import com.proxy.cache.delegate.AbsCachingProxyDelegate;
import com.proxy.cache.delegate.ProxyUriBuilder;

import java.io.File;

public class VideoProxy {
    private static final String TAG = "ProxyUtil";
    private Context context;
    private String host = "127.0.0.1";
    private ProxyServer server;
    private AbsCachingProxyDelegate config;


    public VideoProxy(Context context) {
        this.context = context;
    }

    public Uri buildProxyUri(Uri targetUri, Uri cacheUri, boolean continuePartialDownload) {
        String sessionId = server.newSessionId();
        File cacheFile = new File(cacheUri.getPath());
        // For example, abc.mp4 with session s1 writes abc.mp4.tmp.s1, so concurrent sessions never
        // share a temporary file.
        File tmpFile = new File(cacheUri.getPath() + ".tmp." + sessionId);

        ProxyUriBuilder builder = createProxyRequest();
        return builder
                .setSessionId(sessionId)
                .setTargetUri(targetUri)
                .setCacheFile(cacheFile)
                .setTmpFile(tmpFile)
                .setKeepCaching(continuePartialDownload)
                .build();
    }

    public void startServer(){
        config = new AbsCachingProxyDelegate();
        config.loggingEnabled=true;
        // port 0 lets the server pick a free port
        server = ClientFactory.getInstance().createClient(host,0,config );
        server.start();
    }

    protected ProxyUriBuilder createProxyRequest() {
        Uri proxyUri = getProxyBaseUri();
        if (proxyUri == null) {
            return null;
        }

        return new ProxyUriBuilder(proxyUri);
    }
    protected Uri getProxyBaseUri() {
        int port = server.getPort();

        // A port of zero or less gives no base URI, and createProxyRequest then returns null as
        // well.
        if (port <= 0)
            return null;

        // The base is the host and port with a trailing slash.
        return Uri.parse(
                "http://"
                        + host + ":"
                        + port + "/");
    }


}
