/*
 * Disabled-account failure carrying a message resource key and the login it concerns, which is
 * exposed as the only message parameter.
 */
package pl.edu.sybeto.sedno.authentication.exception;

import org.springframework.security.authentication.DisabledException;

public class SednoDisabledException extends DisabledException implements MessageableException {

	private static final long serialVersionUID = 1L;

	private final String messageCode;
	
	private final String login;

	public SednoDisabledException(String messageCode, String login) {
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
		// The login fills the {0} placeholder and may be null if null was passed in.
		return new Object[] {login};
	}
	
}
