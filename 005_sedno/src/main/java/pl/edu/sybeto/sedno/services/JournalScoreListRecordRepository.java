/*
 * Declares lookups of journal score list records: all records of a list given by id, all records
 * of a list object in Uninitialized and Initialized variants, and the single record that pairs a
 * given list with a given journal.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.journal.JournalScoreList;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListRecord;

/**
 * 
 * A repository object for {@link JournalScoreListRecord} objects.
 *
 */
public interface JournalScoreListRecordRepository {
       
    List<JournalScoreListRecord> getJournalScoreListRecords(int scoreListId);
        
    List<JournalScoreListRecord> getUninitializedJournalScoreListRecords(JournalScoreList journalScoreList);
    
    List<JournalScoreListRecord> getInitializedJournalScoreListRecords(JournalScoreList journalScoreList);
        
    JournalScoreListRecord getUninitializedJournalScoreListRecord(JournalScoreList scoreList, Journal journal);
    
}
