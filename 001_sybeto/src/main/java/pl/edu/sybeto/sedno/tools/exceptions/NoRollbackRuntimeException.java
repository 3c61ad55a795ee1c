/*
 * Unchecked exception offering the four usual RuntimeException constructors, each passing its
 * message and cause directly to the superclass.
 */
package pl.edu.sybeto.sedno.tools.exceptions;

public class NoRollbackRuntimeException extends RuntimeException {

	public NoRollbackRuntimeException() {
		super();
	}

	public NoRollbackRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoRollbackRuntimeException(String message) {
		super(message);
	}

	public NoRollbackRuntimeException(Throwable cause) {
		super(cause);
	}

}
