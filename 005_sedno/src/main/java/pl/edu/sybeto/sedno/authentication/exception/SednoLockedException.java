/*
 * Locked-account failure carrying a message resource key and the affected login, which is exposed
 * as the only message parameter.
 */
package pl.edu.sybeto.sedno.authentication.exception;

import org.springframework.security.authentication.LockedException;

public class SednoLockedException extends LockedException implements MessageableException {

	private static final long serialVersionUID = 1L;
	
	private final String messageCode;
	
	private final String login;

	public SednoLockedException(String messageCode, String login) {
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
		// The login fills the {0} placeholder; no unlock time is included here.
		return new Object[] {login};
	}

}
