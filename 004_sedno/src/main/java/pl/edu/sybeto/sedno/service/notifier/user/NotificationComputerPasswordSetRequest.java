/*
 * Builds the localized subject and body of the e-mail that requests setting a password.
 */
package pl.edu.sybeto.sedno.service.notifier.user;

import java.util.Locale;

public interface NotificationComputerPasswordSetRequest {

    String computeEmailSubject(Locale locale);

    String computeEmailBody(Locale locale,String mailLink, String userFullName);

}
