package pl.edu.sybeto.sedno.service.journal;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.journal.JournalScore;
import pl.edu.sybeto.sedno.model.journal.JournalScoreList;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListRecord;
import pl.edu.sybeto.sedno.services.JournalScoreListRecordRepository;

/**
 * Rebuilds JournalScore rows for one year from the journal score list records that are active in
 * that year.
 */
public class JournalScoreGenerator {
    private static Logger log = LoggerFactory.getLogger(JournalScoreGenerator.class);
    @Autowired
    private JournalScoreListRecordRepository journalScoreListRecordRepository;
    @Autowired
    private DataObjectDAO dataObjectDAO;

    /**
     * Generates JournalScores for given year
     *
     * @param year
     * @return ids of journals listed for the given year
     */
    List<Integer> generateJournalScoresForYear(int year) {
        // Old scores for the year are deleted first, so a journal that no longer gets a binding
        // record is left with no score instead of a stale one.
        deleteJournalScores(year);
        String hql = " select distinct journalScoreListRecord.journal.idJournal " +
                " from JournalScoreListRecord journalScoreListRecord " +
                " join journalScoreListRecord.journalScoreList journalScoreList " +
                " join journalScoreList.yearsH year " +
                " where year in (:year) " +
                " order by journalScoreListRecord.journal.idJournal";
        Map<String, Object> params = Maps.newHashMap();
        params.put("year", year);
        // The caller receives every journal listed for the year, including those that end up with
        // no score, and uses these ids to reindex.
        List<Integer> journalIds = dataObjectDAO.findByHQLnamedParam(hql, params);

        int i = 0;
        for (Integer journalId : journalIds) {
            JournalScore journalScore = generateJournalScoreForYear(journalId, year);
            if (journalScore != null) {
                dataObjectDAO.saveOrUpdate(journalScore);
                // Each new score is flushed as soon as it is saved.
                dataObjectDAO.flush();
                i++;
            }
        }
        log.info("scores generated for {} journals", i);
        return journalIds;
    }

    /**
     * Generates JournalScore for given journal and year
     *
     * @param journalId
     * @param year
     * @return generated JournalScore or null if no score is found
     */
    JournalScore generateJournalScoreForYear(int journalId, int year) {
        List<JournalScoreListRecord> journalScoreListRecords =
                journalScoreListRecordRepository.getJournalScoreListRecords(journalId);
        List<JournalScoreListRecord> yearJournalScoreListRecords =
                filterJournalScoreListRecordsByYear(year, journalScoreListRecords);
        // There is no score when none of the journal's lists is active in this year.
        if (yearJournalScoreListRecords.isEmpty()) {
            return null;
        }
        JournalScoreListRecord bindingJournalScoreListRecord =
                determineBindingJournalScoreListRecord(yearJournalScoreListRecords);
        // When the newest record is a removal, the journal gets no score for this year.
        if (bindingJournalScoreListRecord == null || bindingJournalScoreListRecord.isRemoval()) {
            return null;
        }
        return new JournalScore(bindingJournalScoreListRecord, year);
    }

    /**
     * Delete JournalScores for given years
     *
     * @param years
     */
    private void deleteJournalScores(int... years) {
        // The int years are boxed into Object varargs for the query parameters.
        dataObjectDAO.executeUpdate("delete from JournalScore journalScore where journalScore.year in (?1)",
                (Object[]) ArrayUtils.toObject(years));
    }

    /**
     * Determine the binding JournalScoreListRecord out of
     * given list.
     * <p>
     * Most recent listIssueDate record is used (the newest list overrides older
     * ones)
     * </p>
     *
     * @param yearJournalScoreListRecords
     * @return binding JournalScoreListRecord
     */
    private JournalScoreListRecord determineBindingJournalScoreListRecord(
            List<JournalScoreListRecord> yearJournalScoreListRecords) {
        JournalScoreListRecord bindingJournalScoreListRecord = null;
        for (JournalScoreListRecord journalScoreListRecord : yearJournalScoreListRecords) {
            // The comparison is strict, so of two records with the same issue date the first one
            // in the list wins. A null listIssueDate throws.
            if (bindingJournalScoreListRecord == null
                    || bindingJournalScoreListRecord.getListIssueDate().isBefore(journalScoreListRecord.getListIssueDate())) {
                bindingJournalScoreListRecord = journalScoreListRecord;
            }
        }
        return bindingJournalScoreListRecord;
    }

    /**
     * Filter list journalScoreListRecords to leave only these that are active
     * in given year (see conditions in JournalScoreList).
     *
     * @param year
     * @param journalScoreListRecords
     * @return records whose list is active in the given year
     */
    private List<JournalScoreListRecord> filterJournalScoreListRecordsByYear(int year,
            List<JournalScoreListRecord> journalScoreListRecords) {
        List<JournalScoreListRecord> yearJournalScoreListRecords = Lists.newArrayList();
        for (JournalScoreListRecord journalScoreListRecord : journalScoreListRecords) {
            JournalScoreList journalScoreList = journalScoreListRecord.getJournalScoreList();
            if (journalScoreList.isInYear(year)) {
                yearJournalScoreListRecords.add(journalScoreListRecord);
            }
        }
        return yearJournalScoreListRecords;
    }

}
