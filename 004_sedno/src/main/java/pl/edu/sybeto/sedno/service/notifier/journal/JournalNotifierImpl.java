/*
 * Sends the e-mails for a change of a journal's PRC role: one message to the person whose role
 * changed and a second, differently worded one to the other addresses. Each method renders subject
 * and body with the computer for that person, sends them, then copies the recipient list, drops
 * the person's own address and sends the message rendered by the matching "others" computer to
 * what remains. The four computers and the mailer are injected once and shared by both methods;
 * the class keeps no other state.
 */
package pl.edu.sybeto.sedno.service.notifier.journal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.edu.sybeto.sedno.smtp.FullMailer;

public class JournalNotifierImpl implements JournalNotifier {
    
    private final NotificationComputerPRCAssignToPRC notificationComputerPRCAssignToPRC;
    private final NotificationComputerPRCRemovalToPRC notificationComputerPRCRemovalToPRC;
    private final NotificationComputerPRCAssignToOthers notificationComputerPRCAssignToOthers;
    private final NotificationComputerPRCRemovalToOthers notificationComputerPRCRemovalToOthers;
    private final FullMailer mailer;
    
    
    public JournalNotifierImpl(FullMailer mailer, 
                               NotificationComputerPRCAssignToPRC notificationComputerPRCAssignToPRC,
                               NotificationComputerPRCRemovalToPRC notificationComputerPRCRemovalToPRC, 
                               NotificationComputerPRCAssignToOthers notificationComputerPRCAssignToOthers,
                               NotificationComputerPRCRemovalToOthers notificationComputerPRCRemovalToOthers) {
        this.notificationComputerPRCAssignToPRC = notificationComputerPRCAssignToPRC;
        this.notificationComputerPRCRemovalToPRC = notificationComputerPRCRemovalToPRC;
        this.notificationComputerPRCAssignToOthers = notificationComputerPRCAssignToOthers;
        this.notificationComputerPRCRemovalToOthers = notificationComputerPRCRemovalToOthers;
        this.mailer = mailer;
    }
    

    /**
     * One locale picks both the person's and the others' templates; when it is null or has no
     * template, the Polish ones are used.
     */
    @Override
    public void notifyAboutPRCRoleAssignment(Locale locale, 
            String newPRCEmail, List<String> otherRecipientsEmails, 
            Date operationDate, String journalTitle, String journalIssn, 
            String newPrcName) {
        
        // The person's mail is sent before the others' mail is rendered, so a template failure in
        // the second part leaves the first one already sent.
        String subject = notificationComputerPRCAssignToPRC.computeEmailSubject(locale, journalTitle, journalIssn);
        String body = notificationComputerPRCAssignToPRC.computeEmailBody(locale, operationDate, journalTitle, journalIssn);
        mailer.sendMail(newPRCEmail, subject, body);
        // Working on a copy leaves the caller's list unchanged; remove drops only the first exact,
        // case-sensitive match, so a duplicate or differently cased copy of the address still gets
        // the others' mail.
        List<String> recipientsExceptPrc = new ArrayList<String>();
        recipientsExceptPrc.addAll(otherRecipientsEmails);
        recipientsExceptPrc.remove(newPRCEmail);
        subject = notificationComputerPRCAssignToOthers.computeEmailSubject(locale, journalTitle, journalIssn);
        body = notificationComputerPRCAssignToOthers.computeEmailBody(locale, operationDate, journalTitle, journalIssn, newPrcName, newPRCEmail);
        mailer.sendMailtoEmails(recipientsExceptPrc, subject, body);
    }

    
    @Override
    public void notifyAboutPRCRoleRemoval(Locale locale, 
                String removedPRCEmail, List<String> otherRecipientEmails, 
                Date operationDate, String journalTitle, String journalIssn, 
                String removedPrcName, String requestorName, String requestorEmail) {
        
        String subject = notificationComputerPRCRemovalToPRC.computeEmailSubject(locale, journalTitle, journalIssn);
        String body = notificationComputerPRCRemovalToPRC.computeEmailBody(locale, operationDate, 
                        journalTitle, journalIssn, requestorName, requestorEmail);
        mailer.sendMail(removedPRCEmail, subject, body);
        // Same filtering as for assignment, so the removed PRC, already mailed above, does not
        // also get the others' message when the list holds that address.
        List<String> recipientsExceptPrc = new ArrayList<String>();
        recipientsExceptPrc.addAll(otherRecipientEmails);
        recipientsExceptPrc.remove(removedPRCEmail);
        subject = notificationComputerPRCRemovalToOthers.computeEmailSubject(locale, journalTitle, journalIssn);
        body = notificationComputerPRCRemovalToOthers.computeEmailBody(locale, operationDate, journalTitle, 
                        journalIssn, removedPrcName, removedPRCEmail, requestorName, requestorEmail);
        mailer.sendMailtoEmails(recipientsExceptPrc, subject, body);
    }

}
