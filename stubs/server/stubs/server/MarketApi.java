package stubs.server;

final class MarketApi {
    private MarketApi() {}

    static void register(Router r) {}


}
