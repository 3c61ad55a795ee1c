/*
 * Holds two query strings for journal score lists. One is an HQL query for the distinct journal
 * ids on lists tied to given years. The other is a native SQL update that clears indexed_date for
 * the journals on lists tied to one year.
 */
package pl.edu.sybeto.sedno.service.journal;

/** Huge SQL queries related to Journal Score List
 * 
 */
public class JournalScoreQueries {
    /**
     * The in (:year) form lets the named parameter take a collection of years. Ids come back
     * sorted ascending.
     */
    public static final String SELECT_JOURNALS_OF_YEAR_HQL =
            " select distinct journalScoreListRecord.journal.idJournal " +
            " from JournalScoreListRecord journalScoreListRecord " +
            " join journalScoreListRecord.journalScoreList journalScoreList " +
            " join journalScoreList.yearsH year" +
            " where year in (:year)" +
            " order by journalScoreListRecord.journal.idJournal";

    /**
     * The year is not a bound parameter; it is filled in through the %d format specifier, so
     * callers must format the string with an integer before running it.
     */
    public static final String MARK_TO_INDEX_JOURNALS_OF_YEAR_SQL =
            " update sdc_journal set indexed_date = null " +
            " where id_journal in ( " +
            "  select distinct lr.fk_journal " +
            "  from sdc_journal_score_list_record lr " +
            "  inner join sdc_journal_score_list l on lr.fk_journal_score_list=l.id_journal_score_list " +
            "  inner join sdc_journal_score_list_year ly on l.id_journal_score_list=ly.fk_journal_score_list " +
            "  where ly.year = '%d')";
}
