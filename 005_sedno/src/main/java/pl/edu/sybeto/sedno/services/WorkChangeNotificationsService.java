package pl.edu.sybeto.sedno.services;

import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.Voting;

/**
 * Sends notifications around work changes: vote requests, accept or reject outcomes, and
 * authorship or affiliation confirmation requests.
 */
public interface WorkChangeNotificationsService {
    
    /**
     * Creates voting for a revision and sends vote request and reminders to the persons concerned. 
     * 
     * @param revision task that has been computed basing on work and voting
     * @param work object to vote
     * @param voting object to create
     *  
     * @throws NullPointerException is works, voting or user are null 
     */
    void sendVoteRequestAndReminders(Work work, SednoUser user, Revision revision, Voting voting);
    
    /**
     * This method and the next one tell the given user how a proposed change of the work ended.
     */
    void sendWorkChangeRejectedInfo(Work work,SednoUser user);
    
    void sendWorkChangeAcceptedInfo(Work work,SednoUser user);
    
    /**
     * New-work variants take one work. The modified-work variants take both the previous and the
     * changed work.
     */
    void sendAuthConfirmRequestNewWork(Work oldWork, SednoUser user);
    
    void sendAuthConfirmRequestModifiedWork(Work oldWork, Work newWork, SednoUser user);
    
    /**
     * This is the affiliation counterpart of the authorship requests above, with the same split
     * between one work and two works.
     */
    void sendAffiliationConfirmRequestNewWork(Work work, SednoUser user);
    
    void sendAffiliationConfirmRequestModifiedWork(Work oldWork, Work newWork, SednoUser user);
    
    /**
     * Returns all people engaged in the work that is to be voted.
     * @param work to check
     * @param conType type of contribution
     * @return non empty list of authors person (person not null) sorted by rank
     */
    List<ImmutablePair<SednoUser, String>> computeContributors(Work work, ContributionType conType);
    
    /**
     * Returns all person that may be interested in given work general changes. 
     * Not sorted - the result can be only used in the mail recepients. 
     * Returns all people engaged in the workthat is to be voted, except the 
     * user who has just created new Revision.
     * @param work
     * @param user
     * @param conType
     * @return 
     */
    List<ImmutablePair<SednoUser, String>> computeOtherThanAuthorInterestedPersons(Work work, SednoUser user, ContributionType conType);
    
}
