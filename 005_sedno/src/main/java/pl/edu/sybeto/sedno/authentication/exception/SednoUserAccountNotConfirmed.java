/*
 * Authentication failure for an account that is not yet confirmed. It carries a message resource
 * key and the login, exposing the login both as the message parameter and through getLogin.
 */
package pl.edu.sybeto.sedno.authentication.exception;

import org.springframework.security.core.AuthenticationException;

/**
 * 
 * Error message when an account has not been confirmed yet.
 *
 */
public class SednoUserAccountNotConfirmed extends AuthenticationException implements MessageableException {

	private static final long serialVersionUID = 1L;

	private final String messageCode;
	
	private final String login;
	
	public SednoUserAccountNotConfirmed(String messageCode, String login) {
		super(messageCode);
		this.messageCode = messageCode;
		this.login = login;
	}
	
	@Override
	public String getMessageCode() {
		return messageCode;
	}

	@Override
	public Object[] getParameters() {
		return new Object[] {login};
	}
	
	/**
	 * Lets handlers read the login directly instead of unpacking getParameters.
	 */
	public String getLogin() {
		return login;
	}

}
