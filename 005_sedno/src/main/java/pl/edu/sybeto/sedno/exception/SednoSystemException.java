/*
 * Unchecked exception carrying a message, a cause, or both; its three constructors pass straight
 * to RuntimeException.
 */
package pl.edu.sybeto.sedno.exception;

public class SednoSystemException extends RuntimeException {
	public SednoSystemException(String message, Exception exception) {
		super(message, exception);
	}
	public SednoSystemException(String message) {
		super(message);
	}
	public SednoSystemException(Exception exception) {
		super(exception);
	}

}
