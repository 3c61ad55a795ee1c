package pl.edu.sybeto.sedno.service.notifier.journal;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;

import pl.edu.sybeto.sedno.service.notifier.AbstractVelocityNotificationComputer;
import pl.edu.sybeto.sedno.services.LinkGenerator;

/**
 * Renders the mail telling the remaining PRCs that a PRC was removed. It names both the removed
 * PRC and the requestor who removed them.
 */
public class NotificationComputerPRCRemovalToOthersImpl extends AbstractVelocityNotificationComputer 
                                        implements NotificationComputerPRCRemovalToOthers {
    
    private final String surveyOperatorEmail;
    public NotificationComputerPRCRemovalToOthersImpl(Map<Locale, String> subjectsTemplateNames,
                                                     Map<Locale, String> bodyTemplateNames,
                                                     LinkGenerator linkGenerator,
                                                     String surveyOperatorEmail) throws Exception {
    	super(subjectsTemplateNames, bodyTemplateNames, linkGenerator);
    	this.surveyOperatorEmail = surveyOperatorEmail;
    }
    
    @Override
    public String computeEmailBody(Locale locale, Date operationDate, String journalTitle, 
                                   String journalIssn, String oldPrcName, String oldPrcEmail, String requestorName, 
                                   String requestorEmail) {
    	// Argument order must follow the parameter list. These are all Strings, so a swapped name
    	// and email would compile without error.
    	VelocityContext context = this.createEmailBodyContext(operationDate, journalTitle, 
                  journalIssn, oldPrcName, oldPrcEmail, requestorName, requestorEmail);
    	this.addFooter(context);
    	return computeString(this.getBodyTemplate(locale), context);
    }
    
    /**
     * The subject gets only the journal's title and ISSN, so subject templates cannot show the removed PRC.
     */
    @Override
    public String computeEmailSubject(Locale locale, String journalTitle, String journalIssn) {
    	return computeJournalSubject(locale, journalTitle, journalIssn);
    }
    
    /**
     * Tworzy wypelniony kontekst szablonu Velocity dla wysylanego maila.
     *@param operationDate data odebrania roli prc
     *@param journalTitle kolokwialny tytul czasopisma, z ktorego odebrano uprawnienia prc
     *@param journalIssn numer issn czasopisma, z ktorego odebrano uprawnienia prc
     *@param oldPrcName imie i nazwisko usuwanego prc
     *@param oldPrcEmail email usuwanego prc z czasopisma
     *@param requestorName kolokwialna nazwa uzytkownika  
     *@param requestorEmail email uzytkownika odpowiedzialnego za odebranie roli prc 
     * */
    private VelocityContext createEmailBodyContext(Date operationDate, String journalTitle, 
                        String journalIssn, String oldPrcName, String oldPrcEmail, 
                        String requestorName, String requestorEmail) {
        // Keys are the variable names in every locale's body template, so a rename must be made in
        // the templates too. The date arrives already formatted as text.
        VelocityContext context = new VelocityContext();
        context.put("operation_date", this.formatDate(operationDate));
        context.put("journal_title", journalTitle);
        context.put("journal_issn", journalIssn);
        context.put("old_prc_name", oldPrcName);
        context.put("old_prc_email", oldPrcEmail);
        context.put("requestor_name", requestorName);
        context.put("requestor_email", requestorEmail);
        context.put("survey_operator_email", this.surveyOperatorEmail);
        return context;
    }

}
