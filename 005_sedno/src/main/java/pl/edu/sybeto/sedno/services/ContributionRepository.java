package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.PersonCandidate;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * 
 * A repository object responsible for storing and retrieving {@link Contribution} objects.
 * 
 *
 */
public interface ContributionRepository {
    
    /**
     * Each counter takes a person id and returns a plain int count.
     */
    int getNumberOfNonConfirmedContributions(int personId);
    
    int getNumberOfConfirmedContributions(int personId);
    
    int getNumberOfNonConfirmedContributionsWithWorkFrozen(int personId);
    
    int getNumberOfNonConfirmedContributionsWithIncompleteWork(int personId);  
        
    Contribution getFirstUnassignedRecordById(Integer recordId);

    /** Deletes the person candidates of the user's person that came from the source; returns their number. */
    int deletePersonCandidates(SednoUser user, PersonCandidate.PersonCandidateSource source);
    
}
