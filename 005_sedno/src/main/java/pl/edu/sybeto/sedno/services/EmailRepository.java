/*
 * Declares e-mail storage: loading those in a given state, saving one, and finding those for an
 * address.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;
import pl.edu.sybeto.sedno.model.notifications.EMail;
import pl.edu.sybeto.sedno.model.notifications.EmailState;

/**
 * Derived from its implementation pl.edu.sybeto.sedno.service.emailer.EmailRepositoryImpl.
 */
public interface EmailRepository {

    List<EMail> loadEmails(EmailState state);

    void saveEmail(EMail email);

    List<EMail> findEmails(String emailAddress);
}

