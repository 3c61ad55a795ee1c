/*
 * Keeps journal score lists and their records up to date, and switches which lists are active in a
 * given year. After any such change it rebuilds the per-journal scores for the years involved,
 * recalculates the articles published in those years and reindexes the affected journals. Each
 * change can run directly or be queued: the CQ methods put a task on the single computeQueue, and
 * that task later calls back through jsService. The queue's recent history is read through
 * getComputeQueueStatus, and destroy stops the queue when the bean shuts down.
 */
package pl.edu.sybeto.sedno.service.journal;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.ComputeStatusInfo;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.journal.JournalScoreList;
import pl.edu.sybeto.sedno.model.journal.JournalScoreListRecord;
import pl.edu.sybeto.sedno.patterns.InitializeVisitor;
import pl.edu.sybeto.sedno.service.indexer.IndexUpdateDAO;
import pl.edu.sybeto.sedno.service.work.calc.WorkRecalcAsyncService;
import pl.edu.sybeto.sedno.service.work.calc.WorkRecalcService;
import pl.edu.sybeto.sedno.services.JournalScoreListRecordRepository;
import pl.edu.sybeto.sedno.services.JournalScoreListRepository;
import pl.edu.sybeto.sedno.services.JournalScoreService;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.tools.ComputeQueue;

public class JournalScoreServiceImpl implements JournalScoreService, DisposableBean {

    private final Logger logger = LoggerFactory.getLogger(JournalScoreServiceImpl.class);

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private IndexUpdateDAO indexUpdateDAO;

    @Autowired
    private JournalScoreGenerator journalScoreGenerator;

    @Autowired
    private WorkRecalcService workRecalcService;

    @Autowired
    private WorkRecalcAsyncService workRecalcAsyncService;
    
    @Autowired
    private JournalScoreListRecordRepository jslrRepository;

    @Autowired
    private JournalScoreListRepository jslRepository;

    @Autowired
    private SearchService searchService;

    /**
     * This service's own bean, looked up by name; the queued tasks call the public methods through
     * it rather than through this instance.
     */
    @Resource(name="journalScoreService")
    private JournalScoreService jsService;
    
    /**
     * Created in the constructor and stopped in destroy.
     */
    private final ComputeQueue computeQueue;

    public JournalScoreServiceImpl() {
        computeQueue = new ComputeQueue("JournalScoreServiceImpl");
    }

    /**
     * The order matters: scores for each year are rebuilt first, and the generator deletes that
     * year's old scores before it does. They are then flushed so that article recalculation sees
     * them, and only then are journals indexed. The set removes duplicates: a journal listed in
     * both 2015 and 2016 is indexed once.
     */
    public void generateJournalScores(int... years) {
        logger.info("Generate JS for years");
        Set<Integer> journalIdsModified = new HashSet<Integer>();
        for (int year : years) {
            journalIdsModified.addAll(journalScoreGenerator.generateJournalScoresForYear(year));
        }
        dataObjectDAO.flush();
        logger.info("Recalculating articles");
        for (int year : years) {
            recalculateArticles(year);
        }
        logger.info("Starting indexing");
        indexModifiedJournals(journalIdsModified);
        logger.info("Ended indexing");
    }

    /**
     * Runs the same generation and recalculation but ignores the returned journal ids. Instead of
     * indexing here, it schedules indexing of the Journal class through indexUpdateDAO.
     */
    public void generateJournalScoresAsync(int... years) {
        for (int year : years) {
            journalScoreGenerator.generateJournalScoresForYear(year);
        }

        for (int year : years) {
            recalculateArticles(year);
        }

        indexUpdateDAO.scheduleIndexing(Journal.class);
    }

    @Override
    public void saveOrUpdateJournalScoreList(JournalScoreList jsl, List<JournalScoreListRecord> records,
                                             boolean complete, List<Integer> years) {
        // The list is matched by issue date. A match is updated in place, and otherwise the list
        // and its records are saved as new.
        JournalScoreList old = jslRepository.getUninitializedJournalScoreListByIssue(jsl.getIssueDate());

        // Stays empty for a new list, so no scores are regenerated at the end for a list that is
        // not yet active.
        List<Integer> activeYears = Collections.emptyList();
        if (old != null) {
            activeYears = old.getYears();
            // years is an output parameter: it is overwritten with the old list's active years,
            // which the queued task's getId then reports.
            if (years != null) {
                years.clear();
                years.addAll(activeYears);
            }
            old.convertTo(jsl);
            dataObjectDAO.saveOrUpdate(old);

            // Scores that point at any record of this list are removed first, so no score is left
            // pointing at a record deleted below.
            String hqlRemoveJS = "DELETE FROM JournalScore js WHERE js.journalScoreListRecord IN " +
                    "(SELECT jslr FROM JournalScoreListRecord jslr WHERE jslr.journalScoreList.idJournalScoreList = ?1)";
            dataObjectDAO.executeUpdate(hqlRemoveJS, old.getIdJournalScoreList());

            // change records only for this journals
            Set<Integer> idJournalSet = new HashSet<Integer>(records.size());
            // Incoming records are attached to the persistent list, and their journal ids are
            // collected for the partial replacement.
            for (JournalScoreListRecord r : records) {
                idJournalSet.add(r.getJournal().getIdJournal());
                r.setJournalScoreList(old);
            }
            // For a partial update, only old records for journals present in the input are
            // deleted. For example, if the old records cover journals 1, 2 and 3 and the input
            // covers only 2, then 1 and 3 are kept. A complete update removes every old record in
            // one bulk delete.
            if (!complete) {
                List<JournalScoreListRecord> oldRecords = jslrRepository.getUninitializedJournalScoreListRecords(old);
                for (JournalScoreListRecord r : oldRecords) {
                    if (idJournalSet.contains(r.getJournal().getIdJournal())) {
                        dataObjectDAO.delete(r);
                    }
                }
            } else {
                String hqlRemoveJSLR = "DELETE FROM JournalScoreListRecord jslr " +
                        "WHERE jslr.journalScoreList.idJournalScoreList = ?1";
                dataObjectDAO.executeUpdate(hqlRemoveJSLR, old.getIdJournalScoreList());
            }

            // The flush pushes the deletions before the replacement records are inserted.
            dataObjectDAO.flush();
            dataObjectDAO.saveOrUpdate(records.toArray(new JournalScoreListRecord[0]));
        } else {
            dataObjectDAO.saveOrUpdate(records.toArray(new JournalScoreListRecord[0]));
            dataObjectDAO.saveOrUpdate(jsl);
        }

        // Unboxes the years into an int array for the varargs call.
        int[] tab = new int[activeYears.size()];
        for (int i = 0; i < activeYears.size(); ++i) {
            tab[i] = activeYears.get(i);
        }

        dataObjectDAO.flush();
        // Scores are regenerated only when the list was active in at least one year.
        if (tab.length > 0) {
            generateJournalScores(tab);
        }
    }

    @Override
    public void setActive(int year, LocalDate listIssue, LocalDate correctionIssue) {

        logger.info("Set Active starting");
        // These lists lose the year. If listIssue is null, nothing gains it, the year's scores are
        // deleted, and none are rebuilt.
        List<JournalScoreList> oldActive = jslRepository.getAllActiveListsAndCorrections(year);
        List<JournalScoreList> newActive = Collections.emptyList();

        if (listIssue != null) {
            JournalScoreList list = jslRepository.getUninitializedJournalScoreListByIssue(listIssue);
            if (correctionIssue != null) {
                JournalScoreList correctionBottom = jslRepository.getUninitializedJournalScoreListByIssue(correctionIssue);
                // The chain returned by listUp is reversed, and its first element must be the list
                // selected by listIssue. An empty chain or a different first list throws
                // SednoSystemException.
                newActive = Lists.reverse(jslRepository.listUp(correctionBottom));

                if (newActive.size() < 1) {
                    throw new SednoSystemException("Nie mogę pobrać poprawnego wykazu do uaktywnienia.");
                }
                if (!Objects.equals(list.getIdJournalScoreList(), newActive.get(0).getIdJournalScoreList())) {
                    throw new SednoSystemException("Wykazy do uaktywnienia się nie zgadzają.");
                }
            } else { // lista, ale nie poprawka
                newActive = Lists.newArrayList(list);
            }
        }

        // The year is removed from every old list before it is added to the new ones, so a list
        // found in both sets ends up active.
        for (JournalScoreList jsl : oldActive) {
            jsl.removeYear(year);
        }
        for (JournalScoreList jsl : newActive) {
            jsl.addYear(year);
        }
        logger.info("Before flushing");
        // The year changes must reach the database, because the generator's HQL selects journals
        // by joining on the list years.
        dataObjectDAO.flush();
        logger.info("After");
        generateJournalScores(year);
        logger.info("Set Active DONE");
    }
    
    /**
     * Interrupts the queue and then waits for it with join before shutdown continues.
     */
    public void destroy() throws InterruptedException {
        computeQueue.interrupt();
        computeQueue.join();
    }    
    
    /**
     * The years are copied from the existing list when the task is queued and serve only in the
     * task id; a new list gives an empty list.
     */
    public void saveOrUpdateJournalScoreListCQ(JournalScoreList jsl, List<JournalScoreListRecord> records, boolean complete) {
        JournalScoreList old = jslRepository.getUninitializedJournalScoreListByIssue(jsl.getIssueDate());
        List<Integer> years = old != null ? new ArrayList<Integer>(old.getYears()) : new ArrayList<Integer>();
        computeQueue.put(new SaveOrUpdateJSLTask(years, records, complete, jsl, jsService));
    }
    
    public void setActiveCQ(int year, LocalDate listIssue, LocalDate correctionIssue) {
        computeQueue.put(new SetActiveTask(correctionIssue, year, listIssue, jsService));
    }

    private static final class SaveOrUpdateJSLTask extends ComputeQueue.Task {
        private final List<JournalScoreListRecord> records;
        private final boolean complete;
        private final JournalScoreList jsl;
        private List<Integer> ids;
        private final JournalScoreService jss;

        private SaveOrUpdateJSLTask(List<Integer> ids, List<JournalScoreListRecord> records, boolean complete, JournalScoreList jsl, JournalScoreService jss) {
            this.ids = ids;
            this.records = records;
            this.complete = complete;
            this.jsl = jsl;
            this.jss = jss;
        }
        
        @Override
        public String getId() {
            // Ids [2015, 2016] give "2015,2016 [issueDate]", and no years give "[issueDate]".
            return ids.isEmpty() ? String.format("[%s]", jsl.getIssueDate()) : String.format("%s [%s]", StringUtils.join(ids, ","), jsl.getIssueDate());
        }

        @Override
        public void call() {
            // Passes ids as the output list, so getId shows the list's actual active years once
            // this has run.
            jss.saveOrUpdateJournalScoreList(jsl, records, complete, ids);
        }

    }

    private static final class SetActiveTask extends ComputeQueue.Task {
        private final int year;
        private final LocalDate listIssue;
        private final LocalDate correctionIssue;
        private final JournalScoreService jss;

        private SetActiveTask(LocalDate correctionIssue, int year, LocalDate listIssue, JournalScoreService jss) {
            this.correctionIssue = correctionIssue;
            this.year = year;
            this.listIssue = listIssue;
            this.jss = jss;
        }

        @Override
        public String getId() {
            // The dates are joined with no separator, and a null correctionIssue adds nothing.
            // Year 2016 with only a list issue gives "2016 [" followed by that date and "]".
            return listIssue != null 
                    ? String.format("%d [%s]", year, StringUtils.join(new LocalDate[] {listIssue, correctionIssue})) 
                    : String.valueOf(year);
        }

        @Override
        public void call() {
            jss.setActive(year, listIssue, correctionIssue);
        }

    }

    /**
     * Removes entries dated before now minus historyMinutes; with 30, anything older than half an
     * hour is dropped. The rest is sorted with ComputeStatusInfoComparator.
     */
    public List<ComputeStatusInfo> getComputeQueueStatus(int historyMinutes) {
        List<ComputeStatusInfo> list = computeQueue.getStatus();
        
        DateTime historyTime = new DateTime().minusMinutes(historyMinutes);
        
        // filter old
        Iterator<ComputeStatusInfo> i = list.iterator();
        while (i.hasNext()) {
            ComputeStatusInfo e = i.next();
            if (historyTime.isAfter(e.getDate())) {
                i.remove();
            }
        }
        
        // sort
        Collections.sort(list, new ComputeStatusInfoComparator());
        
        return list;
    }    
    
    private static final class ComputeStatusInfoComparator implements Comparator<ComputeStatusInfo> {

        @Override
        public int compare(ComputeStatusInfo first, ComputeStatusInfo second) {
            // Done entries come first, oldest first; then IN_PROGRESS; then the other entries by
            // date. For example, done at 10:05, starting at 10:01 and in-progress at 10:03 sort as
            // done, in-progress, starting.
            return first.getType().isDone() 
                    ? (second.getType().isDone()) 
                            ? first.getDate().compareTo(second.getDate()) // done-done 
                            : -1 // done-not done
                    : second.getType().isDone()
                            ? 1 // not done-done
                            : first.getType() == ComputeStatusInfo.Type.IN_PROGRESS 
                                    ? -1 // in_progress-starting
                                    : second.getType() == ComputeStatusInfo.Type.IN_PROGRESS
                        ? 1 // starting-in_progress
                        : first.getDate().compareTo(second.getDate()); // starting-starting                    
        }
        
    }

    /**
     * Journals are indexed in rounds of 100, and the last partial round is flushed when counter
     * reaches the set size. 250 ids give rounds of 100, 100 and 50, and an empty set indexes
     * nothing.
     */
    private void indexModifiedJournals(Set<Integer> journalIdsModified) {
        final int numberOfRecordsInOneRound = 100;
        List<Journal> listOfRecords = new ArrayList<Journal>(numberOfRecordsInOneRound);
        List<Integer> listOfIds = new ArrayList<Integer>(numberOfRecordsInOneRound);
        int counter = 0;
        for (Integer journalId : journalIdsModified) {
            counter++;
            Journal record = dataObjectDAO.get(Journal.class, journalId);
            // Lazy associations are loaded before the record is handed to the indexer.
            record.accept(new InitializeVisitor()); // Lazy options should be loaded
            listOfRecords.add(record);
            listOfIds.add(journalId);
            if (counter % numberOfRecordsInOneRound == 0 || counter == journalIdsModified.size()) {
                logger.info("Number of items to index: {}", listOfRecords.size());
                searchService.indexOrDelete(listOfRecords);
                logger.info("Finish indexing. Update index date.");
                // The ids are copied because listOfIds is cleared right after.
                indexUpdateDAO.updateListOfRecordsIndexedDate(new ArrayList<Integer> (listOfIds), Journal.class);
                listOfRecords.clear();
                listOfIds.clear();
            }
        }
    }

    /**
     * Selects articles whose publicationDate lies between SednoDate(year) and 31 December of that
     * year, both ends inclusive, and recalculates them.
     */
    private void recalculateArticles(int year) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("publicationDateFrom", new SednoDate(year));
        params.put("publicationDateTo", new SednoDate(year, 12, 31));
        workRecalcService.recalculateWorks("select article.idWork " +
                "from Article article " +
                "where publicationDate >= :publicationDateFrom " +
                "and publicationDate <= :publicationDateTo ", params);

    }

}
