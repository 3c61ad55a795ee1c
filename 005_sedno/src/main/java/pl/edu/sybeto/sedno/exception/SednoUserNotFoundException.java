/*
 * Unchecked exception outside the Sedno business and system types, so handlers for those do not
 * catch it; constructors forward message and cause.
 */
package pl.edu.sybeto.sedno.exception;

public class SednoUserNotFoundException extends RuntimeException {
    public SednoUserNotFoundException(String message, Exception exception) {
        super(message, exception);
    }
    public SednoUserNotFoundException(String message) {
        super(message);
    }
    public SednoUserNotFoundException(Exception exception) {
        super(exception);
    }

}
