/*
 * Bad-credentials failure carrying a message resource key and the number of login attempts left,
 * which is exposed as the single message parameter.
 */
package pl.edu.sybeto.sedno.authentication.exception;

import org.springframework.security.authentication.BadCredentialsException;

public class SednoBadCredentialsException extends BadCredentialsException implements MessageableException {
	
	private static final long serialVersionUID = 1L;
	
	private final String messageCode;
	
	/**
	 * Remains 0 when the key-only constructor is used, so the message then reports zero attempts
	 * left.
	 */
	private int attemptsLeft = 0;

	public SednoBadCredentialsException(String messageCode, int attemptsLeft) {
		super(messageCode);
		this.messageCode = messageCode;
		this.attemptsLeft = attemptsLeft;
	}

	public SednoBadCredentialsException(String messageCode) {
		super(messageCode);
		this.messageCode = messageCode;
	}

	@Override
	public String getMessageCode() {
		return messageCode;
	}

	@Override
	public Object[] getParameters() {
		// The int is boxed to an Integer, e.g. 3 fills a {0} placeholder with 3.
		return new Object[] {attemptsLeft};
	}

}
