/*
 * Business exception built from a message code alone, so its arguments array is empty.
 */
package pl.edu.sybeto.sedno.exception;

public class IncorrectPDFException extends SednoBusinessException {

	private static final long serialVersionUID = 1L;
	
	public IncorrectPDFException(String messageCode) {
		super(messageCode);
	}

}
