/*
 * Renders the message telling a person that the PRC role for a journal was taken from them, with
 * the name and e-mail of whoever asked for the removal. Subject and body templates are loaded per
 * locale when the object is built; each call builds a fresh Velocity context, adds the homepage
 * footer and merges it with the body template for the locale, or the Polish one when the locale is
 * null or has none. The subject only sees journal_title and journal_issn.
 */
package pl.edu.sybeto.sedno.service.notifier.journal;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class NotificationComputerPRCRemovalToPRCImpl extends AbstractVelocityNotificationComputer 
                                         implements NotificationComputerPRCRemovalToPRC {
    
    private final String surveyOperatorEmail;
    
	public NotificationComputerPRCRemovalToPRCImpl(Map<Locale, String> subjectsTemplateNames,
	                                               Map<Locale, String> bodyTemplateNames,
	                                               LinkGenerator linkGenerator,
                                                   String surveyOperatorEmail) throws Exception {
    	// Loading every template at this point means a bad resource name stops construction rather
    	// than a later notification.
    	super(subjectsTemplateNames, bodyTemplateNames, linkGenerator);
    	this.surveyOperatorEmail = surveyOperatorEmail;
    }
    
    @Override
    public String computeEmailBody(Locale locale, Date operationDate, String journalTitle, 
                                   String journalIssn, String requestorName, String requestorEmail) {
    	// Templates can use operation_date, journal_title, journal_issn, requestor_name,
    	// requestor_email and survey_operator_email, plus polon_homepage from the footer; any
    	// other name gets no value from this context.
    	VelocityContext context = this.createEmailBodyContext(operationDate, journalTitle, 
                  journalIssn, requestorName, requestorEmail);
    	this.addFooter(context);
    	return computeString(this.getBodyTemplate(locale), context);
    }
    
    @Override
    public String computeEmailSubject(Locale locale, String journalTitle, String journalIssn) {
    	return computeJournalSubject(locale, journalTitle, journalIssn);
    }
    
    /**
     * Tworzy wypelniony kontekst szablonu Velocity dla wysylanego maila.
     *@param operationDate data odebrania roli prc
     *@param journalTitle kolokwialny tytul czasopisma, z ktorego odebrano uprawnienia prc
     *@param journalIssn numer issn czasopisma, z ktorego odebrano uprawnienia prc
     *@param requestorName kolokwialna nazwa uzytkownika  
     *@param requestorEmail email uzytkownika odpowiedzialnego za odebranie roli prc 
     * */
    private VelocityContext createEmailBodyContext(Date operationDate, String journalTitle, 
                String journalIssn, String requestorName, String requestorEmail) {
        VelocityContext context = new VelocityContext();
        context.put("operation_date", this.formatDate(operationDate));
        context.put("journal_title", journalTitle);
        context.put("journal_issn", journalIssn);
        context.put("requestor_name", requestorName);
        context.put("requestor_email", requestorEmail);
        context.put("survey_operator_email", this.surveyOperatorEmail);
        return context;
    }

}
