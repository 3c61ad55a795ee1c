/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package pl.edu.sybeto.crmanager.exception;

public class UnsupportedMapping extends RuntimeException {

	public UnsupportedMapping(String message) {
		super(message);
	}


}
