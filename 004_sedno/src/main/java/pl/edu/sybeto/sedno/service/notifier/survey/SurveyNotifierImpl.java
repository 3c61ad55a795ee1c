/*
 * Sends a survey submission notice. It computes the localized subject and body through the
 * injected computer, then mails the same message to every address in recipientEmails with one
 * sendMailtoEmails call.
 */
package pl.edu.sybeto.sedno.service.notifier.survey;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.edu.sybeto.sedno.smtp.FullMailer;

public class SurveyNotifierImpl implements SurveyNotifier {

	private final NotificationComputerSurveySubmit notificationComputerSurveySubmission;
	private final FullMailer mailer;
	

	public SurveyNotifierImpl(FullMailer  mailer, NotificationComputerSurveySubmit notificationComputerSurveySubmission){
		this.notificationComputerSurveySubmission = notificationComputerSurveySubmission;
		this.mailer = mailer;
	}
	
	
	@Override
	public void notifyAboutSurveySubmission(Locale locale, List<String> recipientEmails, Date operationDate, String journalTitle, String journalIssn, String requestorName, String requestorEmail, int journalId, int surveyId) {
		// Subject and body are both computed before sending, so a rendering failure throws before
		// any mail is attempted.
		String subject = notificationComputerSurveySubmission.computeEmailSubject(locale, journalTitle, journalIssn);
		String body = notificationComputerSurveySubmission.computeEmailBody(locale, operationDate, journalTitle, journalIssn, requestorName, requestorEmail, journalId, surveyId);
		mailer.sendMailtoEmails(recipientEmails,subject,body);
	}

}
