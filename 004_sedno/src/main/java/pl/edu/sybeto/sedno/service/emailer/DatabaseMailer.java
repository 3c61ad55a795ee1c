/*
 * Implements Mailer by queueing instead of delivering: each sendMail call builds an EMail in state
 * NEW with zero tries and the given address, subject and body, then saves it through
 * EmailRepository for later delivery. The SednoUser overload passes the user's login as the
 * address.
 */
package pl.edu.sybeto.sedno.service.emailer;

import pl.edu.sybeto.sedno.model.notifications.EMail;
import pl.edu.sybeto.sedno.model.notifications.EmailState;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.EmailRepository;
import pl.edu.sybeto.sedno.smtp.Mailer;

public class DatabaseMailer implements Mailer {

    private final EmailRepository emailRepository;

    public DatabaseMailer(EmailRepository emailRepository){
        this.emailRepository=emailRepository;
    }

    @Override
    public void sendMail(SednoUser to, String subject, String messageBody) {
        sendMail(to.getLogin(), subject, messageBody);
    }

    @Override
    public void sendMail(String to, String subject, String messageBody) {
        EMail email=createNewEmail(to,subject, messageBody);
        emailRepository.saveEmail(email);
    }

    private EMail createNewEmail(String to, String subject, String messageBody) {
        EMail email=new EMail();
        email.setMessageBody(messageBody);
        // Starts at zero so that attempt counting begins with the first delivery try.
        email.setNumberOfTries(0);
        email.setState(EmailState.NEW);
        email.setSubject(subject);
        email.setTargetEmail(to);
        return email;
    }
}
