package pl.edu.sybeto.sedno.web.service.facade;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.exception.ExternalServiceException;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry;
import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.CitationImportEntrySearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.services.ContributionRepository;
import pl.edu.sybeto.sedno.services.WorkChangeRepository;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionSearchFilter;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionSearchService;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

/**
 * Statistics for the currently logged in user.
 */
@Service("currentUserStatisticsFacade")
public class CurrentUserStatisticsFacade {
    private Logger log = LoggerFactory.getLogger(CurrentUserStatisticsFacade.class);

    @Autowired
    private ContributionRepository contributionRepository;
    
    @Autowired
    private WorkChangeRepository workChangeRepository;

    @Autowired
    private DatabaseSearchService databaseSearchService;

    @Autowired
    private CandidateContributionSearchService candidateContributionSearchService;

    @Autowired
    private SearchService searchService;
    
    /**
     * Returns number of non-confirmed contributions for a person
     */
    public int getNumberOfNonConfirmedContributions(int idPerson) {
        return contributionRepository.getNumberOfNonConfirmedContributions(idPerson);
    }

    /**
     * Returns number of candidate contributions for a person passed as parameter
     */
    public int getNumberOfCandidateContributions(int personId) {
        // A failing candidate search yields 0, so callers cannot tell an outage from a person with
        // no candidates.
        CandidateContributionSearchFilter searchFilter = new CandidateContributionSearchFilter();
        searchFilter.setPersonId(personId);
        try{
            return candidateContributionSearchService.countCandidateContributions(searchFilter);
        }catch(ExternalServiceException e){
            // fall back to 0 when the external service fails
            return 0;
        }
    }

    /**
     * Returns number of confirmed contributions for a person passed as parameter
     */
    public int getNumberOfConfirmedContributions(int personId) {
        WorkSearchFilter workSearchFilter = WorkSearchFilter.create().byConfirmedContribution(personId);
        workSearchFilter.setLimit(1);	// don't need any actual hits, just the count
        return searchService.search(workSearchFilter).getCount();
    }

    /**
     * Returns number of personal voting cards that DO NOT have any cast vote.
     */
    public int getNumberOfEmptyPersonalVotingCards(Person person) {
        return workChangeRepository.getPersonalVotingCardsCount(person);
    }

    /**
     * Returns number of imported citations to process
     */
    public int getNumberOfImportedCitationsToProcess() {
        CitationImportEntrySearchFilter searchFilter = new CitationImportEntrySearchFilter();
        searchFilter.setStatus(CitationImportEntry.Status.NEW);
        // Counts only NEW entries imported by the current user as WebappHelper resolves it. The
        // result depends on the calling request's login.
        searchFilter.setImporter(WebappHelper.getCurrentSednoUser());
        return databaseSearchService.count(searchFilter);
    }

    /**
     * Gets statistics for a currently logged in user, or null if there is no sedno authentication.
     * <p>
     * The statistics returned are:
     * <ul>
     * <li>Number of confirmed contributions</li>
     * <li>Number of non-confirmed contributions</li>
     * <li>Number of candidate contributions</li>
     * <li>Number of currently empty personal voting cards (ie., cards that have not been used)</li>
     * <li>Imported citations to process</li>
     * </ul>
     */
    public UserStatistics getUserStatistics() {
        // Null, not an empty bean, when there is no sedno authentication, so callers must check
        // for null.
        if(!WebappHelper.isSednoAuthentication()){
            return null;
        }
        UserStatistics userStatistics = new UserStatistics();
        Person person = WebappHelper.getCurrentSednoUserPerson();

        // Without a linked person, the four per-person counts stay at their default 0. Only the
        // imported-citation count is filled.
        if(person != null){
            userStatistics.setNumberOfNonConfirmedContributions(getNumberOfNonConfirmedContributions(person
                    .getIdPerson()));
            userStatistics.setNumberOfConfirmedContributions(getNumberOfConfirmedContributions(person.getIdPerson()));

            userStatistics.setNumberOfCandidateContributions(getNumberOfCandidateContributions(person.getIdPerson()));
            userStatistics.setNumberOfEmptyPersonalVotingCards(getNumberOfEmptyPersonalVotingCards(person));
        }

        // Computed even when person is null, because it depends on the current user rather than on
        // a person.
        userStatistics.setNumberOfImportedCitationsToProcess(getNumberOfImportedCitationsToProcess());
        // Logged at info level on every call, including on pages that only show these counts.
        log.info("User statistics - imported citations: " + userStatistics.getNumberOfImportedCitationsToProcess());
        return userStatistics;
    }
}
