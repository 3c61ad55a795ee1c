/*
 * Adds to Mailer a way to replace the underlying Spring MailSender.
 */
package pl.edu.sybeto.sedno.smtp;

import org.springframework.mail.MailSender;

public interface TestableMailer extends Mailer {

	public abstract void setMailSender(MailSender mailSender);

}
