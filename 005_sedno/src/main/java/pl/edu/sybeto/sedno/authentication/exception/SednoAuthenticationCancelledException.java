/*
 * Authentication service exception for a cancelled login. Its message resource key also serves as
 * the exception message, and it carries no parameters.
 */
package pl.edu.sybeto.sedno.authentication.exception;

import org.springframework.security.authentication.AuthenticationServiceException;

public class SednoAuthenticationCancelledException extends AuthenticationServiceException implements MessageableException {
	
	private static final long serialVersionUID = 1L;
	
	private final String messageCode;

	public SednoAuthenticationCancelledException(String messageCode) {
		super(messageCode);
		this.messageCode = messageCode;
	}

	@Override
	public String getMessageCode() {
		return messageCode;
	}

	@Override
	public Object[] getParameters() {
		// An empty array, so the message is resolved without any substitution.
		return new Object[] {};
	}

}
