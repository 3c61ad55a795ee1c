package pl.edu.sybeto.sedno.exception;

/** 
 * exception is thrown when repository problem appears (file access and so on)
 */
public class ExternalRepositoryException extends Exception {

	public ExternalRepositoryException(String message) {
		super(message);
	}
	/**
	 * Keeps the underlying exception as the cause so its stack trace survives.
	 */
	public ExternalRepositoryException(String message, Exception exception) {
		super(message, exception);
	}

}
