package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;

/**
 * Recommended implementation is AbstractVelocityNotificationComputer
 */
public interface NotificationComputerPasswordResetRequest {

	/**
	 * Compute subject for a password reset request email
	 * @param locale
	 */
	public String computeEmailSubject(Locale locale);
	
	/**
	 * mailLink and userFullName reach the body template as mail_link and user_name.
	 */
	public String computeEmailBody(Locale locale,String mailLink, String userFullName);
	
}
