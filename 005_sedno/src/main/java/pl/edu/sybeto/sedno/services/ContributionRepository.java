package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.model.Contribution;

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
    
}
