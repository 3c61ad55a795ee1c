/*
 * Declares work on journal score lists: generating scores for years, synchronously or
 * asynchronously, saving a list with its records, activating a list for a date range, and reading
 * compute queue status. Save and activate each come in a plain variant and a CQ variant.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;

import org.joda.time.LocalDate;

import pl.edu.sybeto.sedno.common.ComputeStatusInfo;
import pl.edu.sybeto.sedno.model.journal.JournalScoreList;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListRecord;

/**
 * 
 * A service handling {@link JournalScoreList} objects.
 *
 */
public interface JournalScoreService {
              
    /**
     * The years parameter is varargs, so a call with no arguments passes an empty array.
     */
    void generateJournalScores(int... years);
    
    void generateJournalScoresAsync(int... years);
        
    /**
     * The plain save variant takes removeListRecords, a list of record ids, while the CQ variant
     * has no such parameter.
     */
    void saveOrUpdateJournalScoreList(JournalScoreList journalScoreList, List<JournalScoreListRecord> scoreListRecords, boolean updateBase, List<Integer> removeListRecords);
            
    void setActive(int journalScoreListId, LocalDate validFrom, LocalDate validTo);
    
    void saveOrUpdateJournalScoreListCQ(JournalScoreList journalScoreList, List<JournalScoreListRecord> scoreListRecords, boolean updateBase);
    
    void setActiveCQ(int journalScoreListId, LocalDate validFrom, LocalDate validTo);

    List<ComputeStatusInfo> getComputeQueueStatus(int journalScoreListId);
    
}
