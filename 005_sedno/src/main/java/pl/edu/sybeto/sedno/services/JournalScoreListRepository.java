/*
 * Declares lookups of journal score lists: by issue date (in two loading variants), the active
 * list and active corrections for a year, both of them together, every list grouped into sorted
 * nested lists, and listUp for a given list.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;

import org.joda.time.LocalDate;

import pl.edu.sybeto.sedno.model.journal.JournalScoreList;

/**
 * 
 * A repository object for {@link JournalScoreList} objects.
 *
 */
public interface JournalScoreListRepository {
       
    JournalScoreList getUninitializedJournalScoreListByIssue(LocalDate date);
    
    JournalScoreList getInitializedJournalScoreListByIssue(LocalDate date);
    
    JournalScoreList getActiveList(int year);
            
    List<JournalScoreList> getActiveCorrections(int year);
    
    List<JournalScoreList> getAllActiveListsAndCorrections(int year);
    
    List<List<JournalScoreList>> getJournalScoreListsSorted();
        
    List<JournalScoreList> listUp(JournalScoreList scoreList);
    
}
