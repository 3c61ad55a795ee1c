/*
 * Loads journal score list records through the injected DataObjectDAO, by HQL or by matching
 * property values. The methods without "Uninitialized" in their name call getters and discard the
 * results, so that associations are fetched before the records are returned. The "Uninitialized"
 * methods return records exactly as the DAO loaded them.
 */
package pl.edu.sybeto.sedno.dao.journal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.journal.JournalScoreList;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListRecord;
import pl.edu.sybeto.sedno.services.JournalScoreListRecordRepository;

public class JournalScoreListRecordRepositoryImpl implements
		JournalScoreListRecordRepository {

	@Autowired
	private DataObjectDAO dataObjectDAO;

	public JournalScoreListRecordRepositoryImpl() {
	}

	@Override
	public List<JournalScoreListRecord> getJournalScoreListRecords(int journalId) {
		// JOIN FETCH loads each record's score list in the same query; ?1 is bound to journalId,
		// and lists with the newest issue date come first.
		String hql = "SELECT jSLR FROM JournalScoreListRecord jSLR "
				+ "  JOIN FETCH jSLR.journalScoreList jSL "
				+ " WHERE jSLR.journal.idJournal = ?1 "
				+ " ORDER BY jSL.issueDate DESC";
		List<JournalScoreListRecord> listRecords =
			(List<JournalScoreListRecord>) dataObjectDAO.findByHQL(hql,
					journalId);
		// The results are discarded; these calls only make each list's corrected lists and years
		// load before return.
		for (JournalScoreListRecord listRecord : listRecords) {
			listRecord.getJournalScoreList().getCorrectedListsBottomUp();
			listRecord.getJournalScoreList().getYears();
		}
		return listRecords;
	}

	@Override
	public List<JournalScoreListRecord> getUninitializedJournalScoreListRecords(JournalScoreList jsl) {
        String hql = "SELECT jslr FROM JournalScoreListRecord jslr " +
        		     "WHERE jslr.journalScoreList.idJournalScoreList = ?1";
        return dataObjectDAO.findByHQL(hql, jsl.getIdJournalScoreList());
    }
	
	
	/**
	 * Returns the same records as the uninitialized variant, but reads each journal's title so the
	 * journal is loaded.
	 */
	public List<JournalScoreListRecord> getInitializedJournalScoreListRecords(JournalScoreList jsl) {
	    List<JournalScoreListRecord> rs =  getUninitializedJournalScoreListRecords(jsl);
	    for (JournalScoreListRecord r : rs) {
	        r.getJournal().getTitle();
	    }
	    return rs;
	}
	

    /**
     * Matches on both the score list and the journal, and getOneByParameters returns one record
     * for that pair.
     */
    public JournalScoreListRecord getUninitializedJournalScoreListRecord(JournalScoreList jsl, Journal journal) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("journalScoreList", jsl);
        paramsMap.put("journal", journal);
        return dataObjectDAO.getOneByParameters(JournalScoreListRecord.class, paramsMap);
    }
}
