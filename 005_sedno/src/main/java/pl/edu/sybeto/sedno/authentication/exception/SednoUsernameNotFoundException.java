/*
 * Username-not-found failure carrying a message resource key and the login that was looked up. The
 * login is exposed as the only message parameter and through getLogin.
 */
package pl.edu.sybeto.sedno.authentication.exception;

import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class SednoUsernameNotFoundException extends UsernameNotFoundException implements MessageableException {

	private static final long serialVersionUID = 1L;
	
	private final String messageCode;
	
	private final String login;

	public SednoUsernameNotFoundException(String messageCode, String login) {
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
	 * The login as given to the constructor, possibly null.
	 */
	public String getLogin() {
		return login;
	}

}
