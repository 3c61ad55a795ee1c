/*
 * Renders the message sent to a person newly given the PRC role for a journal, from Velocity
 * templates the base class picks by locale, falling back to Polish. Unlike the message for the
 * other PRCs, the body context holds no name or e-mail of the new PRC, only the date, journal
 * title and ISSN, the survey operator address and the homepage link.
 */
package pl.edu.sybeto.sedno.service.notifier.journal;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class NotificationComputerPRCAssignToPRCImpl extends AbstractVelocityNotificationComputer
                                            implements NotificationComputerPRCAssignToPRC {
    
    private final String surveyOperatorEmail;
    
    /**
     * Template resources are read and parsed here through the base constructor; any failure comes
     * out as a RuntimeException wrapping the Velocity error.
     */
    public NotificationComputerPRCAssignToPRCImpl(Map<Locale, String> subjectsTemplateNames,
                                                  Map<Locale, String> bodyTemplateNames,
                                                  LinkGenerator linkGenerator,
                                                  String surveyOperatorEmail) throws Exception {
    	super(subjectsTemplateNames, bodyTemplateNames, linkGenerator);
    	this.surveyOperatorEmail = surveyOperatorEmail;
    }
    
    @Override
    public String computeEmailBody(Locale locale, Date operationDate, String journalTitle, 
                                   String journalIssn) {
    	VelocityContext context = this.createEmailBodyContext(operationDate, journalTitle, journalIssn);
    	// Added after the context is built; it reads the homepage link from the link generator
    	// given to the constructor.
    	this.addFooter(context);
    	return computeString(this.getBodyTemplate(locale), context);
    }
    
    @Override
    public String computeEmailSubject(Locale locale, String journalTitle, String journalIssn) {
    	return computeJournalSubject(locale, journalTitle, journalIssn);
    }
    
    /**
     * Tworzy wypelniony kontekst szablonu Velocity dla wysylanego maila.
     * 
     * @param operationDate data wyznaczenia roli prc
     * @param journalTitle tytul czasopisma, w ktorym prc zostal wyznaczony
     * @param journalIssn numer issn czasopisma, w ktorym prc zostal wyznaczony
     * 
     */
    private VelocityContext createEmailBodyContext(Date operationDate, String journalTitle, 
                String journalIssn) {
        VelocityContext context = new VelocityContext();
        context.put("operation_date", this.formatDate(operationDate));
        context.put("journal_title", journalTitle);
        context.put("journal_issn", journalIssn);
        // The same configured address goes into every message produced by this instance.
        context.put("survey_operator_email", this.surveyOperatorEmail);
        return context;
    }

}
