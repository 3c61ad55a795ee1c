/*
 * Builds one Statistics snapshot by running searches for works, journals, institutions and persons
 * and by asking repositories for user totals, recent works and users, and journals with a filled
 * survey. getCounts is marked @Ehcached, so the eight queries run together for the snapshot as a
 * whole. Each count is logged at debug level right after it is set.
 */
package pl.edu.sybeto.sedno.web.service.facade;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.ehcache.Ehcached;
import pl.edu.sybeto.sedno.search.dto.filter.InstitutionSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.PersonSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.search.SearchService;

/**
 * Cached global statistics facade.
 */
@Service("statisticsFacade")
public class StatisticsFacade {

	private Logger logger = LoggerFactory.getLogger(StatisticsFacade.class);
    /**
     * Window in days shared by the new-works and new-users counts, so both recent figures cover
     * the same period.
     */
    private static final int TWO_WEEKS_DAYS = 14;
    
    @Autowired
    private SearchService searchService;
    
    @Autowired
    private UserRepository userRepository;

    @Autowired
    private WorkRepository workRepository;

    @Autowired
    private JournalRepository journalRepository;

    /**
     * Injected from the currentJournalQuestionnaireYear property; only journals with a survey
     * filled for that year count toward surveyCount.
     */
    @Value("${currentJournalQuestionnaireYear}")
    private int currentJournalQuestionnaireYear;
    
    @Ehcached
    public Statistics getCounts() {
        
        Statistics stats = new Statistics();
        // Each entity search here passes "*" to byAll and keeps only the hit count from the
        // result.
        stats.setWorkCount(searchService.searchForWorks(WorkSearchFilter.create().byAll("*")).getCount());
        logger.debug("got new workCount = {}", stats.getWorkCount());
        
        // Recent count comes from the repository rather than the search service, using the
        // fourteen-day window.
        stats.setLastWorkCount(workRepository.getNumberOfNewWorksInLastDays(TWO_WEEKS_DAYS));
        logger.debug("got new lastWorkCount = {}", stats.getLastWorkCount());
        
        stats.setJournalCount(searchService.search(JournalSearchFilter.create().byAll("*")).getCount());
        logger.debug("got new journalCount = {}", stats.getJournalCount());
        
        stats.setSurveyCount(journalRepository.getNumberOfJournalsWithFilledSurvey(currentJournalQuestionnaireYear));
        logger.debug("got new surveyCount = {}", stats.getSurveyCount());
        
        stats.setUserCount(userRepository.getNumberOfUsers());
        logger.debug("got new userCount = {}", stats.getUserCount());
        
        stats.setLastUserCount(userRepository.getNumberOfNewUsersInLastDays(TWO_WEEKS_DAYS));
        logger.debug("got new lastUserCount = {}", stats.getLastUserCount());
        
        stats.setInstitutionCount(searchService.search(InstitutionSearchFilter.create().byAll("*")).getCount());
        logger.debug("got new institutionCount = {}", stats.getInstitutionCount());
        
        // Unlike the other three searches, the person filter also calls omit("ui"), so its count
        // can differ from a plain byAll person search.
        stats.setPersonCount(searchService.search(PersonSearchFilter.create().byAll("*").omit("ui")).getCount());
        logger.debug("got new personCount = {}", stats.getPersonCount());
        
        return stats;
    }

}
