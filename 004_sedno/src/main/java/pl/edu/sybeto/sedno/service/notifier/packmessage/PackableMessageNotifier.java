package pl.edu.sybeto.sedno.service.notifier.packmessage;

import java.util.List;
import java.util.Locale;

import pl.edu.sybeto.sedno.model.notifications.PackableMessage;

/**
 * Object capable of sending notifications
 */
public interface PackableMessageNotifier {
	
	/**
	 * Notifies about messages 
	 * @param locale
	 * @param targetEmail
	 * @param messages
	 */
	public void notifyPack(Locale locale, String targetEmail, List<PackableMessage> messages);

}
