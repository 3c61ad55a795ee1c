/*
 * Declares user lookups by login (initialized, uninitialized or active only), by user id, by
 * federative identity and by filter. It also declares role checks within a journal context, an
 * update carrying a comment, and counts of all users and of recently added users.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.search.dto.filter.UserSearchFilter;

public interface UserRepository {
    List<SednoUser> findUsers(UserSearchFilter filterParams);

    SednoUser getInitializedByLogin(String login);
    
    SednoUser getUninitializedByLogin(String login);
    
    SednoUser getUninitializedByUserId(Integer userId);
    
    SednoUser getActiveByLogin(String login);
    
    /**
     * The int id here is a journal context id, matching the journalId of
     * isAnyUserWithRoleForJournal.
     */
    List<SednoUser> getByRoleAndJournalContext(RoleName roleName, int id);
    
    boolean isAnyUserWithRoleForJournal(RoleName roleName, int journalId);
    
    SednoUser getByFederativeIdentity(FederativeIdentity identity);
 
    void updateUserWithCrm(SednoUser user, String comment);
    
    /**
     * The days argument sets how far back new users are counted.
     */
    int getNumberOfNewUsersInLastDays(int days);
    
    int getNumberOfUsers();
    
}
