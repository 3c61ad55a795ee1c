/*
 * Stores PersistentMessage objects and reads back the list of current messages.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.model.users.PersistentMessage;

public interface PersistentMessageRepository {
	void persist(PersistentMessage persistentMessage);
	
	List<PersistentMessage> getCurrentMessages();
}
