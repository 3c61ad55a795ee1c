/*
 * Sends a message in two steps: the configured function turns the data into a PackableMessage,
 * then the sender delivers that message to the data's addressee.
 */
package pl.edu.sybeto.sedno.service.messenger;

import com.google.common.base.Function;

import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.service.packmsg.PackableMessageSender;

public class MessengerImpl<T extends BaseMessageData> implements Messenger<T> {
	//***************** PROPERTIES ******************

	private PackableMessageSender packableMessageSender;

	private Function<T, PackableMessage> messageComputer;
	//****************** METHODS ******************

	@Override
	public void sendMessage(T data) {
		// Both collaborators are injected through setters and stay null until set, so calling
		// sendMessage before both setters throws NullPointerException.
		PackableMessage packableMessage = messageComputer.apply(data);
		packableMessageSender.sendPackableMessage(data.getAddressee(), packableMessage);
	}

	//****************** GET / SET ******************

	public void setPackableMessageSender(PackableMessageSender packableMessageSender) {
		this.packableMessageSender = packableMessageSender;
	}
	
	public void setMessageComputer(Function<T, PackableMessage> messageComputer) {
		this.messageComputer = messageComputer;
	}
}
