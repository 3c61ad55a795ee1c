package pl.edu.sybeto.sedno.service.notifier.survey;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Object capable of sending notifications
 */
public interface SurveyNotifier {

	/**
	 * Notify about a new survey submission
	 * @param recipientEmails Recipients
	 */
	public void notifyAboutSurveySubmission(Locale locale, List<String> recipientEmails, Date operationDate, String journalTitle, String journalIssn, String requestorName, String requestorEmail, int journalId, int surveyId);

}
