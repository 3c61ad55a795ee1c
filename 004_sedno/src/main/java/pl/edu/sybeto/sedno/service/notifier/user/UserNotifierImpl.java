package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;

import pl.edu.sybeto.sedno.smtp.FullMailer;

/**
 * Each event type has its own computer, so subject and body templates are set per event. All four
 * events share one mailer.
 */
public class UserNotifierImpl implements UserNotifier {

	private final NotificationComputerAccountCreation notificationComputerAccountCreation;
	private final NotificationComputerNewPassword notificationComputerNewPassword;
	private final NotificationComputerPasswordResetRequest  notificationComputerPasswordResetRequest; 
	private final NotificationComputerIdentityBinding notificationComputerIdentityBinding;
	private final FullMailer mailer;
	

	/**
	 * Arguments come in a different order from the fields. None may be null, because every notify
	 * method dereferences its computer and the mailer.
	 */
	public UserNotifierImpl(FullMailer  mailer, NotificationComputerAccountCreation notificationComputerAccountCreation, NotificationComputerNewPassword notificationComputerNewPassword, NotificationComputerPasswordResetRequest notificationComputerPasswordResetRequest, NotificationComputerIdentityBinding notificationComputerIdentityBinding){
		this.notificationComputerAccountCreation = notificationComputerAccountCreation;
		this.notificationComputerNewPassword = notificationComputerNewPassword;
		this.notificationComputerPasswordResetRequest = notificationComputerPasswordResetRequest;
		this.notificationComputerIdentityBinding = notificationComputerIdentityBinding;
		this.mailer = mailer;
	}
	
	/**
	 * The subject is computed before the body. If either throws, nothing is sent.
	 */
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

}
