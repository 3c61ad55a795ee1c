/*
 * Carries the addressee and locale common to all message data; both fields are final and set once
 * in the constructor.
 */
package pl.edu.sybeto.sedno.service.messenger;

import java.util.Locale;

import pl.edu.sybeto.sedno.model.users.SednoUser;

public abstract class BaseMessageData {
	private final SednoUser addressee;
	private final Locale locale;
	
	public BaseMessageData(SednoUser addressee, Locale locale) {
		this.addressee = addressee;
		this.locale = locale;
	}


	public SednoUser getAddressee() {
		return addressee;
	}


	public Locale getLocale() {
		return locale;
	}
}
