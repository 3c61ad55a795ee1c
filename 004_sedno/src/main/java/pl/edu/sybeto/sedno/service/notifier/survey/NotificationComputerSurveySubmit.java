package pl.edu.sybeto.sedno.service.notifier.survey;

import java.util.Date;
import java.util.Locale;

/**
 * Job of the computer is to generate content for notifications
 *
 */
public interface NotificationComputerSurveySubmit {

	/**
	 * Compute body for a survey submission message
	 * @param locale
	 * @param operationDate Date of survey submission
	 * @param journalTitle Title of the journal
	 * @param journalIssn ISSN of the journal
	 * @param requestorName Name of the user that completed the survey
	 * @param requestorEmail 
	 * @param journalId Journal id - to generate journal link
	 * @param surveyId Survey id - to generate survey link
	 */
	public String computeEmailBody(Locale locale, Date operationDate, String journalTitle, String journalIssn, String requestorName, String requestorEmail, int journalId, int surveyId);

	/**
	 * Compute subject for a new survey notification
	 * @param locale
	 */
	public String computeEmailSubject(Locale locale, String journalTitle, String journalIssn);
	
}
