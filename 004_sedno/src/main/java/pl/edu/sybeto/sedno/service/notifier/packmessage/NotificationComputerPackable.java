package pl.edu.sybeto.sedno.service.notifier.packmessage;

import java.util.List;
import java.util.Locale;

import pl.edu.sybeto.sedno.model.notifications.PackableMessage;

/**
 * Computes notification content
 */
public interface NotificationComputerPackable {
	/**
	 * Compute subject for message
	 * @param locale
	 */
	public String computeEmailSubject(Locale locale);

	/**
	 * Compute body for message
	 * @param locale
	 */
	public String computeEmailBody(Locale locale, List<PackableMessage> messages);
	
}
