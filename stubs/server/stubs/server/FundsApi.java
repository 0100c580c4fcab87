package stubs.server;

final class FundsApi {
    private FundsApi() {}

    static void register(Router r) {}


}
