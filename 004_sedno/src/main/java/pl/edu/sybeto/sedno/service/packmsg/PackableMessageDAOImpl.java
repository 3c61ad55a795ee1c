/*
 * Saves and deletes packable messages one at a time through the shared DataObjectDAO. It also
 * reads users in pages ordered by id for callers that walk all users.
 */
package pl.edu.sybeto.sedno.service.packmsg;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.notifications.PackableMessage;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.patterns.InitializeVisitor;
import pl.edu.sybeto.sedno.patterns.Visitor;

public class PackableMessageDAOImpl implements PackableMessageDAO {
  @Autowired
  private DataObjectDAO dataObjectDAO;

  @Override
  public void savePackableMessage(PackableMessage packableMessage) {
    dataObjectDAO.saveOrUpdate(packableMessage);
  }

  @Override
  public List<SednoUser> loadPackOfUsers(int numberOfRecords,
                                         Integer lastUserId) {

    
    // A null id starts from the lowest id. Otherwise only ids strictly greater than lastUserId are
    // read, so that user is not returned again. numberOfRecords is passed to findByHQLmax as its
    // maximum.
    if (lastUserId == null) {
      String myHql = "select sednoUser from SednoUser sednoUser order by sednoUser.idSednoUser";
      return dataObjectDAO.findByHQLmax(myHql, numberOfRecords);
    }
    else {
       String myHql = "select sednoUser from SednoUser sednoUser where idSednoUser > ?1 order by sednoUser.idSednoUser";
       List<SednoUser> users = dataObjectDAO.findByHQLmax(myHql, numberOfRecords, lastUserId);
       if (users != null) {
         // Each user on these pages is initialized and then walked by a new InitializeVisitor
         // before the list is returned.
         for (SednoUser user : users) {
           user.initialize();
           user.accept((Visitor) new InitializeVisitor());
         }
       }
       return users;
    }
  }

  @Override
  public void removeMessages(List<PackableMessage> messages) {
    // A null list does nothing; each message is deleted in its own call, in list order.
    if (messages != null) {
      for (PackableMessage message : messages) {
        dataObjectDAO.delete(message);
      }
    }
  }
}
