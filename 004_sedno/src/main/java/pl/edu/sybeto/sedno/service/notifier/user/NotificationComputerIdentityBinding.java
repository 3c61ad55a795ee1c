/*
 * Contract for the localized subject and body of an external identity binding email.
 */
package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;

public interface NotificationComputerIdentityBinding {
	
public String computeEmailSubject(Locale locale);
	
	public String computeEmailBody(Locale locale, String mailLink,	String userFullName, String identity);

}
