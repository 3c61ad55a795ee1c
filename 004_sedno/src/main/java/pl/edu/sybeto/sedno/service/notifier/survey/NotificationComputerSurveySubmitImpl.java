/*
 * Renders survey submission emails from Velocity templates picked by locale. The subject is
 * delegated to the inherited computeJournalSubject with the journal title and ISSN. The body
 * context carries the submission date and time, journal and requestor data, links built by the
 * LinkGenerator from the ids, and the survey operator email fixed at construction.
 */
package pl.edu.sybeto.sedno.service.notifier.survey;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class NotificationComputerSurveySubmitImpl extends AbstractVelocityNotificationComputer  implements NotificationComputerSurveySubmit{

	/**
	 * The same value is put into every body context as survey_operator_email.
	 */
	private final String surveyOperatorEmail; 
	
	public NotificationComputerSurveySubmitImpl(Map<Locale, String> subjectsTemplateNames, Map<Locale, String> bodyTemplateNames, LinkGenerator linkGenerator, String surveyOperatorEmail) throws Exception{
		super(subjectsTemplateNames, bodyTemplateNames, linkGenerator);
		this.surveyOperatorEmail = surveyOperatorEmail;
	}

	@Override
	public String computeEmailBody(Locale locale, Date operationDate, String journalTitle, String journalIssn, String requestorName, String requestorEmail, int journalId, int surveyId) {
		VelocityContext context = createEmailBodyContext(operationDate, journalTitle, journalIssn, requestorName, requestorEmail, journalId, surveyId);
		addFooter(context);
		return computeString(getBodyTemplate(locale), context);
	}

	@Override
	public String computeEmailSubject(Locale locale, String journalTitle, String journalIssn) {
		return computeJournalSubject(locale, journalTitle, journalIssn);
	}

	private VelocityContext createEmailBodyContext(Date operationDate, String journalTitle, String journalIssn, String requestorName, String requestorEmail, int journalId, int surveyId) {
		VelocityContext context = new VelocityContext();
		// operationDate goes to both formatters, so the date and time keys describe one instant.
		context.put("operation_date", formatDate(operationDate));
		context.put("operation_time", formatTime(operationDate));
		
		context.put("journal_title", journalTitle);
		context.put("journal_issn", journalIssn);

		context.put("requestor_name", requestorName);
		context.put("requestor_email", requestorEmail);
		
		// Links are built from the numeric ids alone. For example, with journalId 7 and surveyId
		// 3, both go to fullLinkToSurvey, while journal_link uses only 7.
		context.put("survey_link", linkGenerator.fullLinkToSurvey(journalId,surveyId));
		context.put("journal_link",linkGenerator.fullLinkToJournal(journalId));
		
		context.put("survey_operator_email",surveyOperatorEmail);
		
		return context;
	}
	
	

}
