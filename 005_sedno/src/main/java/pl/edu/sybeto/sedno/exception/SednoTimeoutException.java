/*
 * Subtype of SednoSystemException, so handlers catching that type also catch it; constructors
 * forward message and cause unchanged.
 */
package pl.edu.sybeto.sedno.exception;

public class SednoTimeoutException extends SednoSystemException {
	public SednoTimeoutException(String message, Exception exception) {
		super(message, exception);
	}
	public SednoTimeoutException(String message) {
		super(message);
	}
	public SednoTimeoutException(Exception exception) {
		super(exception);
	}

}
