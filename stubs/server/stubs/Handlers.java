// Stand-in servers: the handler of each outside service, registered under the hosts it answers for.
package stubs;

final class Handlers {
    private Handlers() {
    }

    static void register() {
        StubServer.handle(new UpdateSpecHandler(), "irotocolor.info");
        StubServer.handle(new NoticesHandler(), "pull.irotocolor.info");
        StubServer.handle(new FunctionExtractorHandler(), "decryptor.example");
    }
}
