package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;

/**
 * NotificationComputer that informs user with passed 'userFullName' about requested new backup e-mail.
 * 
 * 
 */
public interface NotificationComputerNewBackupEmailConfirmation {

    /**
     * @return new e-mail confirmation subject in correct locale
     */
    String computeEmailSubject(Locale locale);

    /**
     * @return new e-mail confirmation body in correct locale, containing the passed mailLink
     */
    String computeEmailBody(Locale locale, String mailLink, String userFullName);

}
