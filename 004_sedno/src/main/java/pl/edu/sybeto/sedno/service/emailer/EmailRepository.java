/*
 * Declares storage for e-mail notifications: loading those in a given state, and saving one at a
 * time.
 */
package pl.edu.sybeto.sedno.service.emailer;

import java.util.List;

import pl.edu.sybeto.sedno.model.notifications.EMail;
import pl.edu.sybeto.sedno.model.notifications.EmailState;

public interface EmailRepository {

    List<EMail> loadEmails(EmailState emailState);
    void saveEmail(EMail email);

}
