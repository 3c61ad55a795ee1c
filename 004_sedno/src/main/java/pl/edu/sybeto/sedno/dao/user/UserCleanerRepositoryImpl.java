/*
 * Deletes users who are still waiting for activation after a given number of days, 30 by default.
 * For each matching user, the roles and federative identities are removed first, then the user,
 * each with a bulk HQL delete by id.
 */
package pl.edu.sybeto.sedno.dao.user;

import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.dict.ActivationStatus;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * 
 * Repository for UserCleaner
 */

public class UserCleanerRepositoryImpl implements UserCleanerRepository {
    
    
    private Logger logger = LoggerFactory.getLogger(UserCleanerRepositoryImpl.class);
    
    /**
     * createDate must be strictly earlier than the cutoff, so a user created exactly at the cutoff
     * is kept.
     */
    private String SELECT_NOT_ACTIVE = "SELECT u FROM SednoUser u WHERE u.status = ?1 AND u.createDate < ?2";
    
    /**
     * Bulk HQL deletes by id, run through executeUpdate rather than through entity removal.
     */
    private String DELETE_ROLES_BY_ID = "DELETE FROM Role WHERE idRole = ?1";
    private String DELETE_FEDERATIVE_IDENTITY_BY_ID = "DELETE FROM FederativeIdentity WHERE idFederativeIdentity = ?1";
    private String DELETE_USERS_BY_ID = "DELETE FROM SednoUser WHERE idSednoUser = ?1";
    
    //przyjmuje się, że domyślnie na aktywację mamy 30 dni
    private final int defaultNumeberOfDays = 30;
    
    @Autowired
    DataObjectDAO dataObjectDAO;

    @Override
    public void deleteNotActiveUsers() {
        // Uses the 30-day default.
        deleteNotActiveUsers(defaultNumeberOfDays);
    }

    @Override
    public void deleteNotActiveUsers(int numberOfDays) {
        DateTime dateTime = new DateTime();
        // The cutoff is now minus numberOfDays. With 30 days, a waiting user created 31 days ago
        // is deleted and one created 29 days ago is kept.
        dateTime = dateTime.minusDays(numberOfDays);
        // The matching users are loaded as entities, with -1 passed as the result limit.
        List<SednoUser> notActiveUsers = dataObjectDAO.<SednoUser>findByHQLmax(SELECT_NOT_ACTIVE, -1, ActivationStatus.WAITING_FOR_ACTIVATION, dateTime.toDate());
        for (SednoUser u : notActiveUsers) {
            // Rows that refer to the user are deleted before the user row, so none is left
            // pointing at a deleted user.
            for (Role r : u.getRoles()) {
                dataObjectDAO.executeUpdate(DELETE_ROLES_BY_ID, r.getIdRole());
            }
            for (FederativeIdentity f : u.getFederativeIdentities()) {
                dataObjectDAO.executeUpdate(DELETE_FEDERATIVE_IDENTITY_BY_ID, f.getIdFederativeIdentity());
            }
            dataObjectDAO.executeUpdate(DELETE_USERS_BY_ID, u.getIdSednoUser());
        }
        // Logged once after the loop, even when no user matched.
        logger.debug("Not confirmed user has been deleted");
    }

}
