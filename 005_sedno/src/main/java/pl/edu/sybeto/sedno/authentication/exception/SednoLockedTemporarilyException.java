/*
 * Locked-account failure for a lock that ends at a given time. Its message key is fixed, and the
 * login and formatted unlock time are its two parameters.
 */
package pl.edu.sybeto.sedno.authentication.exception;

import java.util.Date;

import org.springframework.security.authentication.LockedException;

public class SednoLockedTemporarilyException extends LockedException implements MessageableException {

	private final Date lockedUntil;
	private final String login;
	
	
	public SednoLockedTemporarilyException(String login, Date lockedUntil) {
		// The plain message uses Date.toString, which renders "null" for a null date without
		// failing.
		super("account [" + login + "] is locked until " + lockedUntil);
		this.lockedUntil = lockedUntil;
		this.login = login;
	}

	@Override
	public String getMessageCode() {
		return AuthenticationErrorCodes.ACCOUNT_LOCKED_TEMPORARILY;
	}

	@Override
	public Object[] getParameters() {
		return new Object[] {login, formatlockedUntil()};
	}

	/**
	 * Uses local-time hour without padding and minutes padded to two digits, e.g. 9:05 or 14:30; a
	 * null lockedUntil throws here.
	 */
	private String formatlockedUntil() {
		return lockedUntil.getHours() + ":" + String.format("%02d", lockedUntil.getMinutes()); 
	}

}
