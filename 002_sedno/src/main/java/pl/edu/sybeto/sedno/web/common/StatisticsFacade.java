/*
 * Builds a Statistics snapshot of three counts: works and journals from match-all searches, and
 * journals with a filled survey from the repository. getCounts carries @Ehcached.
 */
package pl.edu.sybeto.sedno.web.common;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.aop.Ehcached;
import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.search.SearchService;

/**
 * only a Facade
 * 
 */
public class StatisticsFacade {
    private Logger logger = LoggerFactory.getLogger(StatisticsFacade.class);

    @Autowired
    private SearchService searchService;

    @Autowired
    private JournalRepository journalRepository;

    public StatisticsFacade() {
    }

    /**
     * Inner, non-static class, so each instance holds a reference to the enclosing facade. Its
     * public fields are written directly by getCounts.
     */
    public class Statistics implements Serializable {
        public int workCount;
        public int journalCount;
        public int surveyCount;

        public int getWorkCount() {
            return workCount;
        }

        public int getJournalCount() {
            return journalCount;
        }

        public int getSurveyCount() {
            return surveyCount;
        }

    }

    /**
     * {@link Statistics}.
     * 
     * @return {@link Statistics}.
     */
    @Ehcached
    public Statistics getCounts() {
        Statistics stats = new Statistics();
        // byAll("*") is a match-all query, so this counts every work the search service returns,
        // not rows read from a repository.
        stats.workCount = searchService.searchForWorks(WorkSearchFilter.create().byAll("*")).getCount();
        logger.debug("got new workCount = {}", stats.workCount);
        // Same match-all search, this time over journals.
        stats.journalCount = searchService.search(JournalSearchFilter.create().byAll("*")).getCount();
        logger.debug("got new journalCount = {}", stats.journalCount);
        // The third count comes from the journal repository instead of the search service.
        stats.surveyCount = journalRepository.getNumberOfJournalsWithFilledSurvey();
        logger.debug("got new surveyCount = {}", stats.surveyCount);
        return stats;
    }

}
