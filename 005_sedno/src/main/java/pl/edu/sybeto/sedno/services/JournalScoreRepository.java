package pl.edu.sybeto.sedno.services;

import java.util.List;

/**
 * 
 * A repository object responsible for storing and retrieving {@link JournalScore} objects.
 * 
 *
 */
public interface JournalScoreRepository {
        
    /**
     * Returns the years as Integer values in a list.
     */
    List<Integer> getJournalScoreYears();

    
}
