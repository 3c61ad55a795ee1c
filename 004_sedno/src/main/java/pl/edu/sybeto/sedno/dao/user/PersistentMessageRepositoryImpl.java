/*
 * Saves PersistentMessage objects and lists the ones whose display window contains the current
 * time.
 */
package pl.edu.sybeto.sedno.dao.user;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.users.PersistentMessage;
import pl.edu.sybeto.sedno.services.PersistentMessageRepository;

/**
 *
 * PersistentMessage related data access methods
 */
public class PersistentMessageRepositoryImpl implements PersistentMessageRepository {

    /**
     * BETWEEN includes both ends, and a row with a null showFrom or showTo never matches.
     */
    public static final String GET_CURRENT_MESSAGES = "" +
            "select m from PersistentMessage m " +
            "where " +
            " ?1 between showFrom and showTo ";
    
    @Autowired
    private DataObjectDAO dataObjectDAO;

    /* (non-Javadoc)
     * @see pl.edu.sybeto.sedno.services.PersistentMessageRepository#persist(pl.edu.sybeto.sedno.model.users.PersistentMessage)
     */

    public void persist(PersistentMessage message) {
        // Calls saveOrUpdate directly on the DAO's current session, which inserts a new message
        // and updates a persisted one.
        dataObjectDAO.getCurrentSession().saveOrUpdate(message);
    }

    /* (non-Javadoc)
     * @see pl.edu.sybeto.sedno.services.PersistentMessageRepository#getCurrentMessages()
     */

    public List<PersistentMessage> getCurrentMessages() {
        // The current time is bound as ?1 on each call, so the result changes as message windows
        // open and close.
        return dataObjectDAO.<PersistentMessage>findByHQL(GET_CURRENT_MESSAGES, new Date());
    }
}
