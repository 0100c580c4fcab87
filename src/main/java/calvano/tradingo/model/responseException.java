/*
 * Holds an exception message, details and validation errors as plain strings.
 */
package calvano.tradingo.model;

public class responseException {
    String exceptionMessage;
    String details;
    String validationErrors;
}
