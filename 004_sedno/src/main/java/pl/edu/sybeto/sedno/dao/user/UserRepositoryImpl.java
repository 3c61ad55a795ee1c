/*
 * Reads SednoUser records by login, by id, by role and journal, by federative identity or by a
 * search filter, and counts users. The initialized lookups run the user through an
 * InitializeVisitor and return the result of ADataObjectUtil.unproxyH. updateUserWithCrm hands a
 * user to CrmDiffService.
 */
package pl.edu.sybeto.sedno.dao.user;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.crmanager.diff.CrmDiffService;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.ADataObjectUtil;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.patterns.InitializeVisitor;
import pl.edu.sybeto.sedno.patterns.Visitor;
import pl.edu.sybeto.sedno.search.dto.filter.UserSearchFilter;
import pl.edu.sybeto.sedno.services.UserRepository;

/**
 * SednoUser related data access methods
 */

public class UserRepositoryImpl implements UserRepository {
     
    Logger logger = LoggerFactory.getLogger(UserRepositoryImpl.class);
    
    /**
     * Equals 86,400,000, which fits in an int. Multiplying by numberOfDays is done in long because
     * DAYS_MS is long.
     */
    private static final long  DAYS_MS = 1000*60*60*24;
    
    private static final String GET_NUMBER_OF_USERS = "SELECT count(*) FROM SednoUser u ";
    private static final String GET_NUMBER_OF_NEW_USERS_IN_LAST_DAYS = 
            "SELECT count(*) FROM SednoUser u WHERE u.createDate >= ?1 ";
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    @Autowired
    private CrmDiffService crmDiffService;
 
    
    /* (non-Javadoc)
     * @see pl.edu.sybeto.sedno.services.UserRepository#getByLogin(java.lang.String)
     */

    @Override
    public SednoUser getInitializedByLogin(String login) {
        // Delegates to getByLogin, which initializes the user.
        return getByLogin(login);
    }

    @Override
    public SednoUser getUninitializedByLogin(String login) {
        return dataObjectDAO.getOneByParameter(SednoUser.class, "login", login);
    }

    @Override
    public SednoUser getUninitializedByUserId(Integer userId) {
        return dataObjectDAO.get(SednoUser.class, userId);
    }

    @Override
    public boolean isAnyUserWithRoleForJournal(RoleName roleName, int journalId) {
        // Runs the full role query and tests whether it returned at least one user.
        return !getByRoleAndJournalContext(roleName, journalId).isEmpty();
    }

    public SednoUser getByLogin(String login) {
        // Returns null for an unknown login before any initialization.
        SednoUser u = dataObjectDAO.getOneByParameter(SednoUser.class, "login", login);
        if (u == null) return null;
        
        
        Visitor<DataObject> v = (Visitor) new InitializeVisitor();
        u.accept(v);
        return ADataObjectUtil.unproxyH(u);
    }

    /* (non-Javadoc)
     * @see pl.edu.sybeto.sedno.services.UserRepository#getActiveByLogin(java.lang.String)
     */

    @Override
    public SednoUser getActiveByLogin(String login) {
        SednoUser user = getByLogin(login);
        // Missing and inactive users both give null, so callers cannot tell the two cases apart.
        if(user==null || !user.isActive()){
            return null;
        }
        return user;
    }

    /* (non-Javadoc)
     * @see pl.edu.sybeto.sedno.services.UserRepository#getByRoleAndJournalContext(pl.edu.sybeto.sedno.model.users.RoleName, int)
     */

    @Override
    public List<SednoUser> getByRoleAndJournalContext(RoleName roleName, int journalId) {
        // Roles with DELETED status are skipped. Without distinct, a user with two matching roles
        // appears twice.
        String hql = 
            "select r.user from Role r " +
            "where " +
            " r.name = ?1 and r.journalContext.idJournal = ?2 and r.dataObjectStatus != ?3 ";

        return dataObjectDAO.<SednoUser>findByHQL(hql, roleName, journalId, DataObject.DataObjectStatus.DELETED);
    }


    @Override
    public void updateUserWithCrm(SednoUser user, String changeAuthor) {
        // The user is initialized and evicted before the diff.
        dataObjectDAO.initializeAndEvict(user);
        logger.info("updateUsInLastDayserWithCrm() doing crm diff on " + user.getGlobalId() + " ...");

        // changeAuthor is passed through to the revision generated by CrmDiffService.
        crmDiffService.generateRevisionAndAccept(user, changeAuthor);
    }


    public List<SednoUser> findUsers(UserSearchFilter userSearchFilter){
        StringBuilder hql = new StringBuilder("select user from SednoUser user");

        // where 1=1 lets every condition below begin with and.
        if (!userSearchFilter.isEmpty()) {
                hql.append(" where 1=1 ");
        }

        Map<String, Object> namedParams = new HashMap<String, Object>();

        if (!StringUtils.isEmpty(userSearchFilter.getFirstName())){
                // Every text filter is a case-insensitive prefix match. For example, firstName
                // "Ann" binds "ann%" and also matches "Anna".
                hql.append(" and lower(user.firstName) like :firstName");
                namedParams.put("firstName", userSearchFilter.getFirstName().toLowerCase() + "%");
        }

        if (!StringUtils.isEmpty(userSearchFilter.getLastName())){
                hql.append(" and lower(user.lastName) like :lastName");
                namedParams.put("lastName", userSearchFilter.getLastName().toLowerCase() + "%");
        }

        if (!StringUtils.isEmpty(userSearchFilter.getLogin())){
            hql.append(" and lower(user.login) like :login");
            namedParams.put("login", userSearchFilter.getLogin().toLowerCase() + "%");
	    }

        if (userSearchFilter.getStatus() != null){
            // Status is matched exactly, not by prefix.
            hql.append(" and user.status = :status");
            namedParams.put("status", userSearchFilter.getStatus());
        }

        return dataObjectDAO.<SednoUser>findByHQLnamedParam(hql.toString(), namedParams);
    }

      public SednoUser getByFederativeIdentity(FederativeIdentity federativeIdentity) {
          String hql =
                	  "select f.sednoUser from FederativeIdentity f " +
                      "where " +
                      " f.type = ?1  " +
                      " and " +
                      " f.value = ?2  " +
                      " and " +
                      " f.dataObjectStatus != ?3 ";
          
          // Matches on the given identity's type and value rather than its id, and skips
          // identities with DELETED status.
          SednoUser sednoUser =
                 (SednoUser) dataObjectDAO.getOneByHQL(hql, federativeIdentity.getType(), 
                		 											federativeIdentity.getValue(), 
                		 											DataObject.DataObjectStatus.DELETED);
          
          if(sednoUser==null) return null;
          
          Visitor<DataObject> v = (Visitor) new InitializeVisitor();
          sednoUser.accept(v);

          return ADataObjectUtil.unproxyH(sednoUser);
      }


	public int getNumberOfNewUsersInLastDays(int numberOfDays) {
		// For numberOfDays 7, the cutoff is 604,800,000 ms before now. Users created at or after
		// it are counted.
		Date daysAgo = new Date(System.currentTimeMillis() - DAYS_MS * numberOfDays);
		return dataObjectDAO.queryForInt(GET_NUMBER_OF_NEW_USERS_IN_LAST_DAYS, daysAgo);
	}


	public int getNumberOfUsers() {
		// Counts every user regardless of status.
		return dataObjectDAO.queryForInt(GET_NUMBER_OF_USERS);
	}

  
}
