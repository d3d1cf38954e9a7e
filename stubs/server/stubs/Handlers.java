// Stand-in servers: the handler of each outside service, registered under the hosts it answers for.
package stubs;

final class Handlers {
    private Handlers() {
    }

    static void register() {
        StubServer.handle(new PushImageHandler(), "images.push.example");
        StubServer.handle(new YouTubeHandler(), "www.googleapis.com", "www.youtube.com");
        StubServer.handle(new DailymotionHandler(), "api.dailymotion.com");
        StubServer.handle(new GoogleSearchHandler(), "www.google.co.jp");
        StubServer.handle(new ChartHandler(), "charts.example");
        StubServer.handle(new ArtistIndexHandler(), "music-api.example");
        StubServer.handle(new ThumbnailHandler(), "thumbs.example");
        StubServer.handle(new UpdateSpecHandler(), "irotocolor.info");
        StubServer.handle(new NoticesHandler(), "pull.irotocolor.info");
        StubServer.handle(new FunctionExtractorHandler(), "decryptor.example");
        StubServer.handle(new AdServerHandler(), "ads.example", "spadv.adserver.example");
        StubServer.handle(new BootCheckHandler(), "acclog.bootcheck.example");
        StubServer.handle(new AccessLogHandler(), "log.service.example");
        StubServer.handle(new NicovideoHandler(), "secure.nicovideo.jp", "sp.nicovideo.jp", "www.nicovideo.jp",
                "flapi.nicovideo.jp", "smile.nicovideo.jp", "tn.smilevideo.jp");
        StubServer.handle(new NicoSearchHandler(), "api.search.nicovideo.jp");
        StubServer.handle(new StreamHandler(), "streams.example");
    }
}
