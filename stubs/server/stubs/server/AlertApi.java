package stubs.server;

final class AlertApi {
    private AlertApi() {}

    static void register(Router r) {}

    static void check(State st) {}
}
