/*
 * Builds a downloader over the given delegate, binds a new caching server to it, and returns the
 * downloader, which starts and stops that server and reports its port.
 */
package com.b.a.b.http;

import com.proxy.cache.ProxyDelegate;
import com.proxy.cache.ProxyServer;

public class ClientFactory {

    private static ClientFactory instance = new ClientFactory();

    public static ClientFactory getInstance() {
        return instance;
    }

    public ProxyServer createClient(String host, int port, ProxyDelegate cache) {
        UrlDownloader downloader = new UrlDownloader(cache);
        new CachingServer(host, port).setDownloader(downloader);
        return downloader;
    }

}
