package calvano.tradingo.model;

/**
 * The envelope of every main-API reply: Gson fills the fields from the keys of the same name.
 * Status is "OK" on success and "NOT OK" on failure, ErrorMessage tells why, and Data holds the
 * AES text of the payload.
 */
public class AuthResponse {
    public String Status;
    public String ErrorMessage;
    public String Data;
    public String Timestamp;

    public String getStatus() {
        return Status;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public String getData() {
        return Data;
    }

    public String getTimestamp() {
        return Timestamp;
    }
}
