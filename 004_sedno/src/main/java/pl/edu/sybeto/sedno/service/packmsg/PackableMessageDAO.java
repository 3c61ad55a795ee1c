/*
 * Persistence for packable messages: save one, delete a list, and read users in pages by id.
 */
package pl.edu.sybeto.sedno.service.packmsg;

import java.util.List;

import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public interface PackableMessageDAO {
  void savePackableMessage(PackableMessage packableMessage);
  List<SednoUser> loadPackOfUsers(int numberOfRecords, Integer startUserId);
  void removeMessages(List<PackableMessage> messages);
}
