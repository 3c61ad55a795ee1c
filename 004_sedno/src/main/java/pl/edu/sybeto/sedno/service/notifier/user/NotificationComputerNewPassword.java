/*
 * Contract for the localized subject and body of a new password email.
 */
package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;

public interface NotificationComputerNewPassword {
	
	public String computeEmailSubject(Locale locale);
	
	public String computeEmailBody(Locale locale,String newPass, String userFullName);

}
