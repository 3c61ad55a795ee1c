/*
 * Renders the message telling the remaining PRCs that a new PRC was added, from Velocity templates
 * the base class picks by locale. The body context carries the date, the journal, the new PRC's
 * name and e-mail, the configured survey operator address and the homepage footer; the subject
 * sees only the journal title and ISSN.
 */
package pl.edu.sybeto.sedno.service.notifier.journal;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

public class NotificationComputerPRCAssignToOthersImpl extends AbstractVelocityNotificationComputer
                                            implements NotificationComputerPRCAssignToOthers {
    
    private final String surveyOperatorEmail;
    
    /**
     * The base constructor loads every subject and body template here, so a wrong resource name
     * fails at construction with a RuntimeException rather than at the first send.
     */
    public NotificationComputerPRCAssignToOthersImpl(Map<Locale, String> subjectsTemplateNames,
                                                     Map<Locale, String> bodyTemplateNames,
                                                     LinkGenerator linkGenerator,
                                                     String surveyOperatorEmail) throws Exception {
    	super(subjectsTemplateNames, bodyTemplateNames, linkGenerator);
    	this.surveyOperatorEmail = surveyOperatorEmail;
    }
    
    @Override
    public String computeEmailBody(Locale locale, Date operationDate, String journalTitle, 
                                   String journalIssn, String newPrcName, String newPrcEmail) {
    	VelocityContext context = this.createBodyContext(operationDate, journalTitle, 
                  journalIssn, newPrcName, newPrcEmail);
    	// The footer adds polon_homepage from the link generator, so this instance needs a
    	// non-null generator.
    	this.addFooter(context);
    	return computeString(this.getBodyTemplate(locale), context);
    }
    
    @Override
    public String computeEmailSubject(Locale locale, String journalTitle, String journalIssn) {
    	return computeJournalSubject(locale, journalTitle, journalIssn);
    }
    
    private VelocityContext createBodyContext(Date operationDate, String journalTitle, 
                        String journalIssn, String newPrcName, String newPrcEmail) {
        VelocityContext context = new VelocityContext();
        // Only the day is kept, as yyyy-MM-dd; the time of the operation does not appear in the
        // message.
        context.put("operation_date", this.formatDate(operationDate));
        context.put("journal_title", journalTitle);
        context.put("journal_issn", journalIssn);
        context.put("new_prc_name", newPrcName);
        context.put("new_prc_email", newPrcEmail);
        context.put("survey_operator_email", this.surveyOperatorEmail);
        return context;
    }

}
