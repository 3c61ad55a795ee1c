/*
 * Extends Mailer with sending one message to many recipients, given either as users or as plain
 * address strings.
 */
package pl.edu.sybeto.sedno.smtp;

import java.util.List;

import pl.edu.sybeto.sedno.model.users.SednoUser;

public interface FullMailer extends Mailer  {

	public abstract void sendMailToUsers(List<SednoUser> to, String subject,
			String messageBody);

	public abstract void sendMailtoEmails(List<String> to, String subject,
			String messageBody);

}
