package unnamed;

/**
 * The payment gateway's address. Here it is this machine's stand-in server (the same host as
 * R.string.server_base_url), which knows no payment and so reports none as paid.
 */
public final class PaymentConfig {

    public static final String baseUrl = "http://127.0.0.1:8089/";

    private PaymentConfig() {
    }
}
