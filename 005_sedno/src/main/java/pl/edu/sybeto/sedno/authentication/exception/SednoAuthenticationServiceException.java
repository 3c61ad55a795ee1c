/*
 * Authentication service exception carrying a message resource key, optionally with a cause or
 * with string parameters for the message. The key is also passed up as the exception message.
 */
package pl.edu.sybeto.sedno.authentication.exception;

import org.springframework.security.authentication.AuthenticationServiceException;

public class SednoAuthenticationServiceException extends AuthenticationServiceException implements MessageableException {

	private static final long serialVersionUID = 1L;
	
	private final String messageCode;
	
	/**
	 * Stays null unless the varargs constructor runs, so getParameters then returns null rather
	 * than an empty array.
	 */
	private String[] parameters;

	public SednoAuthenticationServiceException(String messageCode, Throwable cause) {
		super(messageCode, cause);
		this.messageCode = messageCode;
	}

	public SednoAuthenticationServiceException(String messageCode) {
		super(messageCode);
		this.messageCode = messageCode;
	}
	
	/**
	 * A call with only a key binds to the single-String constructor, not this one; with one or
	 * more extra strings it lands here, e.g. (key, "a", "b") gives parameters {"a", "b"}.
	 */
	public SednoAuthenticationServiceException(String messageCode, String ... parameters) {
		super(messageCode);
		this.messageCode = messageCode;
		this.parameters = parameters;
	}

	@Override
	public String getMessageCode() {
		return messageCode;
	}

	@Override
	public Object[] getParameters() {
		return parameters;
	}

}
