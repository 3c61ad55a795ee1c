/*
 * Sends one email to targetEmail whose subject and body come from the injected
 * NotificationComputerPackable for the given locale. Both collaborators are field-injected by
 * Spring, so the object only works once autowired.
 */
package pl.edu.sybeto.sedno.service.notifier.packmessage;

import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.smtp.FullMailer;

/**
 * Emailed pack notifier
 */
public class PackableMessageNotifierImpl implements PackableMessageNotifier {

	@Autowired
	private FullMailer mailer;
	
	@Autowired
	private NotificationComputerPackable notificationComputer;
		
	@Override
	public void notifyPack(Locale locale, String targetEmail, List<PackableMessage> messages) {
		String subject = notificationComputer.computeEmailSubject(locale);
		String body = notificationComputer.computeEmailBody(locale, messages);
		mailer.sendMail(targetEmail, subject, body);
	}

}
