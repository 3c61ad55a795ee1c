package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;

/**
 * NotificationComputer that informs user with passed userFullName, that new backup e-mail has been added
 * 
 * 
 */
public interface NotificationComputerNewBackupEmailInformation {

    /**
     * @return new backup e-mail information subject in correct locale
     */
    String computeEmailSubject(Locale locale);

    /**
     * @return new backup e-mail information body in correct locale. backupEmail may be present in some message parts
     */
    String computeEmailBody(Locale locale, String backupEmail, String userFullName);

}
