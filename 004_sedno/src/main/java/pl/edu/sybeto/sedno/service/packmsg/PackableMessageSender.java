/*
 * Hands a packable message to a target user; the implementation stamps and saves it.
 */
package pl.edu.sybeto.sedno.service.packmsg;

import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public interface PackableMessageSender {
  public void sendPackableMessage(SednoUser targetUser, PackableMessage packableMessage);
}
