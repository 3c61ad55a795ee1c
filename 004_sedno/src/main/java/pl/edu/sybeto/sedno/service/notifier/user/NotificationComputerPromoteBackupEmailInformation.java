package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;

/**
 * NotificationComputer that informs user with passed old userFullName and old e-mail, that backup email has been promoted to primary
 * user e-mail.
 * 
 * 
 */
public interface NotificationComputerPromoteBackupEmailInformation {

    /**
     * @return backup e-mail has been promoted information subject in correct locale
     */
    String computeEmailSubject(Locale locale);

    /**
     * @return backup e-mail has been promoted information body in correct locale. newLogin and oldLogin may be present in some message
     *         parts
     */
    String computeEmailBody(Locale locale, String newLogin, String oldLogin, String userFullName);

}
