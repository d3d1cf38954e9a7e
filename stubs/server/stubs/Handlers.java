// Stand-in servers: the handler of each outside service, registered under the hosts it answers for.
package stubs;

final class Handlers {
    private Handlers() {
    }

    static void register() {
        StubServer.handle(new AdServerHandler(), "ads.example", "spadv.adserver.example");
        StubServer.handle(new BootCheckHandler(), "acclog.bootcheck.example");
        StubServer.handle(new AccessLogHandler(), "log.service.example");
    }
}
