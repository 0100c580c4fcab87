package stubs.server;

final class OrderApi {
    private OrderApi() {}

    static void register(Router r) {}
    static void match(State st) {}

}
