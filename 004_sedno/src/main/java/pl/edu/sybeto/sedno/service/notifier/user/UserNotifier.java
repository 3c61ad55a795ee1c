package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;

/**
 * Each method sends one email to recipientEmail, with subject and body rendered in the given
 * locale.
 */
public interface UserNotifier {

	/**
	 * Nofity about an account creation
	 * @param recipientEmail email of the new account
	 * @param mailLink Email link for the new account
	 * @param userFullName Full name of the user
	 */
	public void notifyAboutAccountCreation(Locale locale, String recipientEmail, String mailLink, String userFullName);

	/**
	 * Nofity about an external identity binding
	 * @param recipientEmail email of the new account
	 * @param mailLink Email link for the new account
	 * @param userFullName Full name of the user
	 * @param identity External identity
	 */
	public void notifyAboutExternalIdentityBinding(Locale locale, String recipientEmail, String mailLink, String userFullName, String identity);
	
	/**
	 * Notify about password reset request
	 * @param locale
	 * @param recipientEmail email of the new account
	 * @param mailLink Email link for the new account
	 * @param userFullName FUll name of the user
	 */
	public void notifyAboutPasswordResetRequest(Locale locale, String recipientEmail, String mailLink, String userFullName);
	
	/**
	 * Notify about new password
	 * @param locale
	 * @param recipientEmail
	 * @param newPass new password
	 * @param userFullName FUll name of the user
	 */
	public void notifyAboutNewPassword(Locale locale, String recipientEmail, String newPass, String userFullName);
	

	public void notifyAboutPasswordSetRequest(Locale locale, String recipientEmail, String mailLink, String userFullName);

	public void notifyAboutAddingNewBackupEmail(Locale locale, String recipientEmail, String mailLink, String userFullName);

	public void notifyAboutConfirmingNewBackupEmail(Locale locale, String recipientEmail, String backupEmail, String userFullName);

	public void notifyAboutLoginChange(Locale locale, String newLogin, String oldLogin, String userFullName);
}
