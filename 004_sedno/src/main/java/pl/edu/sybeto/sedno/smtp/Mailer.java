/*
 * Declares the two ways to send one message: to a user or to a raw address string.
 */
package pl.edu.sybeto.sedno.smtp;

import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * An abstraction of email-sending.
 *
 */
public interface Mailer {
	
    void sendMail(SednoUser to, String subject, String messageBody);
    
    void sendMail(String to, String subject, String messageBody);
}
