package stubs.server;

final class PortfolioApi {
    private PortfolioApi() {}

    static void register(Router r) {}


}
