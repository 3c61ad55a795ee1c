/*
 * Sends user account emails. Each notify method asks one notification computer for the localized
 * subject and body, then hands both to the mailer with a single recipient. Four computers and the
 * mailer come through the constructor and are final; the other four are set through setters after
 * construction. Every method computes the subject before the body and both before sending, so a
 * rendering failure stops the mail.
 */
package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;

import pl.edu.sybeto.sedno.smtp.FullMailer;

public class UserNotifierImpl implements UserNotifier {

	private final NotificationComputerAccountCreation notificationComputerAccountCreation;
	private final NotificationComputerNewPassword notificationComputerNewPassword;
	private final NotificationComputerPasswordResetRequest  notificationComputerPasswordResetRequest; 
	private final NotificationComputerIdentityBinding notificationComputerIdentityBinding;
	private final FullMailer mailer;
	/**
	 * Set only through its setter. notifyAboutPasswordSetRequest dereferences it, so the setter
	 * must run before that method is called, or a NullPointerException follows.
	 */
	private NotificationComputerPasswordSetRequest notificationComputerPasswordSetRequest;
	/**
	 * Set only through its setter and used by notifyAboutAddingNewBackupEmail, which needs it set
	 * first.
	 */
	private NotificationComputerNewBackupEmailConfirmation notificationComputerNewBackupEmailConfirmation;
	/**
	 * Set only through its setter and used by notifyAboutConfirmingNewBackupEmail, which needs it
	 * set first.
	 */
	private NotificationComputerNewBackupEmailInformation notificationComputerNewBackupEmailInformation;
	/**
	 * Set only through its setter and used by notifyAboutLoginChange, which needs it set first.
	 */
	private NotificationComputerPromoteBackupEmailInformation notificationComputerPromoteBackupEmailInformation;
	

	/**
	 * Only the four computers named here and the mailer are required at construction; the other
	 * four start as null.
	 */
	public UserNotifierImpl(FullMailer  mailer, NotificationComputerAccountCreation notificationComputerAccountCreation, NotificationComputerNewPassword notificationComputerNewPassword, NotificationComputerPasswordResetRequest notificationComputerPasswordResetRequest, NotificationComputerIdentityBinding notificationComputerIdentityBinding){
		this.notificationComputerAccountCreation = notificationComputerAccountCreation;
		this.notificationComputerNewPassword = notificationComputerNewPassword;
		this.notificationComputerPasswordResetRequest = notificationComputerPasswordResetRequest;
		this.notificationComputerIdentityBinding = notificationComputerIdentityBinding;
		this.mailer = mailer;
	}
	
	@Override
	public void notifyAboutAccountCreation(Locale locale, String recipientEmail,	String mailLink, String userFullName) {
		String subject = notificationComputerAccountCreation.computeEmailSubject(locale);
		String body = notificationComputerAccountCreation.computeEmailBody(locale, mailLink, userFullName);
		mailer.sendMail(recipientEmail,subject,body);
	}

	@Override
	public void notifyAboutPasswordResetRequest(Locale locale, String recipientEmail, String mailLink, String userFullName) {
		String subject = notificationComputerPasswordResetRequest.computeEmailSubject(locale);
		String body = notificationComputerPasswordResetRequest.computeEmailBody(locale, mailLink, userFullName);
		mailer.sendMail(recipientEmail,subject,body);
	}

	@Override
	public void notifyAboutNewPassword(Locale locale, String recipientEmail, String newPass, String userFullName) {
		String subject = notificationComputerNewPassword.computeEmailSubject(locale);
		String body = notificationComputerNewPassword.computeEmailBody(locale, newPass, userFullName);
		mailer.sendMail(recipientEmail,subject,body);
	}

	@Override
	public void notifyAboutExternalIdentityBinding(Locale locale, String recipientEmail, String mailLink, String userFullName, String identity) {
		String subject = notificationComputerIdentityBinding.computeEmailSubject(locale);
		String body = notificationComputerIdentityBinding.computeEmailBody(locale, mailLink, userFullName, identity);
		mailer.sendMail(recipientEmail,subject,body);
	}		

	/**
	 * Unlike the four methods above, this one depends on a setter-injected computer.
	 */
	@Override
	public void notifyAboutPasswordSetRequest(Locale locale, String recipientEmail, String mailLink, String userFullName) {
		String subject = notificationComputerPasswordSetRequest.computeEmailSubject(locale);
		String body = notificationComputerPasswordSetRequest.computeEmailBody(locale, mailLink, userFullName);
		mailer.sendMail(recipientEmail,subject,body);
	}

	/** Sent to the new backup address, with the link confirming it. */
	@Override
	public void notifyAboutAddingNewBackupEmail(Locale locale, String recipientEmail, String mailLink, String userFullName) {
		String subject = notificationComputerNewBackupEmailConfirmation.computeEmailSubject(locale);
		String body = notificationComputerNewBackupEmailConfirmation.computeEmailBody(locale, mailLink, userFullName);
		mailer.sendMail(recipientEmail,subject,body);
	}

	/** Sent to the user's login address, naming the confirmed backup address. */
	@Override
	public void notifyAboutConfirmingNewBackupEmail(Locale locale, String recipientEmail, String backupEmail, String userFullName) {
		// backupEmail fills the parameter slot that the link fills in the other calls, so the body
		// names the confirmed address instead of a link. recipientEmail is a separate address.
		String subject = notificationComputerNewBackupEmailInformation.computeEmailSubject(locale);
		String body = notificationComputerNewBackupEmailInformation.computeEmailBody(locale, backupEmail, userFullName);
		mailer.sendMail(recipientEmail,subject,body);
	}

	/** Sent to the new login address (the promoted backup address). */
	@Override
	public void notifyAboutLoginChange(Locale locale, String newLogin, String oldLogin, String userFullName) {
		// Both logins go into the body, but only newLogin is a recipient; oldLogin receives
		// nothing from this method.
		String subject = notificationComputerPromoteBackupEmailInformation.computeEmailSubject(locale);
		String body = notificationComputerPromoteBackupEmailInformation.computeEmailBody(locale, newLogin, oldLogin, userFullName);
		mailer.sendMail(newLogin,subject,body);
	}

	/**
	 * Setter injection for the optional computers. Calling a setter again replaces the earlier
	 * computer for all later notifications.
	 */
	public void setNotificationComputerPasswordSetRequest(NotificationComputerPasswordSetRequest notificationComputerPasswordSetRequest) {
		this.notificationComputerPasswordSetRequest = notificationComputerPasswordSetRequest;
	}

	public void setNotificationComputerNewBackupEmailConfirmation(NotificationComputerNewBackupEmailConfirmation notificationComputerNewBackupEmailConfirmation) {
		this.notificationComputerNewBackupEmailConfirmation = notificationComputerNewBackupEmailConfirmation;
	}

	public void setNotificationComputerNewBackupEmailInformation(NotificationComputerNewBackupEmailInformation notificationComputerNewBackupEmailInformation) {
		this.notificationComputerNewBackupEmailInformation = notificationComputerNewBackupEmailInformation;
	}

	public void setNotificationComputerPromoteBackupEmailInformation(NotificationComputerPromoteBackupEmailInformation notificationComputerPromoteBackupEmailInformation) {
		this.notificationComputerPromoteBackupEmailInformation = notificationComputerPromoteBackupEmailInformation;
	}
}
