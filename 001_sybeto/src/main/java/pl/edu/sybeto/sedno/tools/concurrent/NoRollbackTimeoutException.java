/*
 * Checked exception that TimeoutableCallerImpl throws, wrapping the TimeoutException, when a
 * callable misses its deadline; RepeatingCallerImpl catches it and retries.
 */
package pl.edu.sybeto.sedno.tools.concurrent;

/**
 * 
 * This is a checked timeout exception without transactional rollback
 * 
 * 
 */
public class NoRollbackTimeoutException extends Exception {

	public NoRollbackTimeoutException() {
		super();
	}

	public NoRollbackTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoRollbackTimeoutException(String message) {
		super(message);
	}

	public NoRollbackTimeoutException(Throwable cause) {
		super(cause);
	}

}
