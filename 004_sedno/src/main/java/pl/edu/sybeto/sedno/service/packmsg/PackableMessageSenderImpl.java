/*
 * Queues a message for a user by setting its send timestamp to now, attaching the user and saving
 * it through PackableMessageDAO; nothing is delivered here.
 */
package pl.edu.sybeto.sedno.service.packmsg;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class PackableMessageSenderImpl implements PackableMessageSender {
  
  @Autowired
  private PackableMessageDAO packableMessageDAO;

  @Override
  public void sendPackableMessage(SednoUser targetUser,
                                  PackableMessage message) {
    message.setSendTimestamp(new Date());
    message.setSednoUser(targetUser);
    packableMessageDAO.savePackableMessage(message);
  }
}
