/*
 * Manages which person is tied to which contribution. refreshPersonCandidates replaces a user's
 * lightweight-search candidates: it deletes the old ones, runs findContributionCandidates and
 * saves one PersonCandidate per result. The candidate search queries the search service for
 * unmatched contributions by the user's name and keeps hits scoring above 0.7. confirmAuthorship
 * and denyAuthorship first check every listed contribution, then open a change-request session
 * under the executor's id, attach and change each contribution, and close the session with
 * auto-accept; because the checks come first, a rejected list opens no session.
 */
package pl.edu.sybeto.sedno.service.work;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.crmanager.logic.ChangeRequestManager;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.PersonCandidate;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.search.dto.filter.ContributionSearchFilter;
import pl.edu.sybeto.sedno.services.ContributionRepository;
import pl.edu.sybeto.sedno.services.ContributionService;
import pl.edu.sybeto.sedno.services.PersonCandidateDTO;
import pl.edu.sybeto.sedno.services.WorkChangeService;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.services.work.MatchType;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;

public class ContributionServiceImpl implements ContributionService {

    private Logger logger = LoggerFactory.getLogger(ContributionServiceImpl.class);

    /**
     * Limit per search call; findContributionCandidates may run two searches, so up to 600 hits
     * can reach the score filter.
     */
    private static final int FIND_CONTRIB_CANDIDATES_QUERY_HARD_LIMIT = 300;

    /**
     * Compared with a strict greater-than, so a hit scoring exactly 0.7 is dropped.
     */
    private static final double FIND_CONTRIB_CANDIDATES_QUERY_SCORE_THRES = 0.7;

    @Autowired
    private ContributionRepository contributionRepository;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private ChangeRequestManager changeRequestManager;

    @Autowired
    private SearchService searchService;

    @Autowired
    private WorkChangeService workChangeService;

    /**
     * Returns the number of candidates inserted, not the number deleted.
     */
    public int refreshPersonCandidates(SednoUser user) {
        Preconditions.checkArgument(user != null, "null user given");
        Preconditions.checkArgument(user.getOpiPerson() != null, "given user is not binded to Person");

        logger.info("start refreshPersonCandidates("+user.getLogin()+") ");
        long startTime = System.currentTimeMillis();

        // Only candidates from the LIGHTWEIGHT_SEARCH source are removed; candidates from other
        // sources stay.
        int deleted = contributionRepository.deletePersonCandidates(user, PersonCandidate.PersonCandidateSource.LIGHTWEIGHT_SEARCH);
        logger.info(".. "+deleted+" PersonCandidate(s) deleted");

        List<PersonCandidateDTO> freshCandidates = findContributionCandidates(user);

        for (PersonCandidateDTO personCandidateDTO : freshCandidates) {
            // Each DTO becomes a domain object bound to the user's person and saved on its own.
            PersonCandidate domainObject = personCandidateDTO.createPersonCandidate(user.getOpiPerson(), PersonCandidate.PersonCandidateSource.LIGHTWEIGHT_SEARCH);
            dataObjectDAO.saveOrUpdate(new DataObject[]{domainObject});
        }
        logger.info(".. "+freshCandidates.size()+" PersonCandidate(s) inserted");

        // Pads the elapsed millis to width three for the log, e.g. "7" becomes "7  ".
        String delta = StringUtils.rightPad((System.currentTimeMillis() - startTime)+"", 3);
        logger.info(".. refreshPersonCandidates("+user.getLogin()+") done in "+delta+" millis");
        return freshCandidates.size();
    }

    /**
     * Runs a full-name search, then, when a first name exists, a second search by its initial,
     * merging both into one list.
     */
    public List<PersonCandidateDTO> findContributionCandidates(SednoUser user) {
        Preconditions.checkArgument(user.getOpiPerson() != null, "given user is not binded to Person");

        ContributionSearchFilter filter = ContributionSearchFilter.create();

        // This one filter object is reused by the second search below, so every setting made here
        // applies there too.
        filter.byUnmatched();

        filter.skipExcludedPersons(user.getOpiPerson());

        filter.setLimit(FIND_CONTRIB_CANDIDATES_QUERY_HARD_LIMIT);



        String firstName = user.getOpiPerson().getFirstName();
        String lastName = user.getOpiPerson().getLastName();

        // At least one name part must be non-blank; for example a person with only a last name
        // passes and gets a single search.
        Preconditions.checkArgument(StringUtils.isNotBlank(firstName) || StringUtils.isNotBlank(lastName), "blank firstName & lastName");

        if (StringUtils.isNotBlank(firstName)) {
            filter.byFirstName(firstName);
        }
        if (StringUtils.isNotBlank(lastName)) {
            filter.byLastNameMultiPart(lastName);
        }

        List<PersonCandidateDTO> outcomeList = Lists.newArrayList();



        SearchResults searchResults = searchService.search(filter);
        writeSearchResultsToOutcomeList(searchResults, outcomeList);

        // With no first name there is no initial to search by, so the first-pass list is returned
        // unsorted.
        if (StringUtils.isBlank(firstName)) {
            return outcomeList;
        }

        // Second pass narrows the first name to its initial; its hits are appended to the same
        // list with no removal of repeats.
        filter.byFirstNameInitialOnly(firstName);

        searchResults = searchService.search(filter);
        writeSearchResultsToOutcomeList(searchResults, outcomeList);

        // Sorted by PersonCandidateDTO's natural order, which covers hits from both passes
        // together.
        Collections.sort(outcomeList);
        return outcomeList;

    }

    /**
     * Appends to the given list rather than replacing it, which lets both search passes collect
     * into one list.
     */
    private void writeSearchResultsToOutcomeList(SearchResults searchResults, List<PersonCandidateDTO> outcomeList) {
        for (SearchResult result : searchResults.getResults()) {
            if (result.getScore() > FIND_CONTRIB_CANDIDATES_QUERY_SCORE_THRES) {
                outcomeList.add(new PersonCandidateDTO(result));
            }
        }
    }

    /**
     * Changes every listed contribution inside one change-request session that is auto-accepted at
     * the end. A contribution on a frozen work, or one already confirmed, throws before the
     * session is opened.
     */
    @Override
    public void confirmAuthorship(List<Integer> contributionIds, int idPerson, SednoUser executor) {
        Preconditions.checkArgument(contributionIds != null);
        Preconditions.checkArgument(executor != null);

        checkContributions(contributionIds);

        // The executor's numeric id, as a string, identifies who opens the session.
        changeRequestManager.openCrmSession(Integer.toString(executor.getIdSednoUser()));

        for(Integer contribId: contributionIds) {
            Contribution contrib = dataObjectDAO.get(Contribution.class, contribId);
            Person person = dataObjectDAO.get(Person.class, idPerson);

            // initialize runs before attachComponent, and the changes below are made on the
            // instance attachComponent returns.
            contrib.initialize();

            contrib = changeRequestManager.attachComponent(contrib);

            contrib.assignPerson(person);
            contrib.setMatchType(MatchType.USER);
            contrib.setConfirmed(true);
            // Once confirmed, pending candidates and exclusion hints are dropped from the
            // contribution.
            contrib.getPersonCandidates().clear();
            contrib.getExcludedPersonHints().clear();

            logger.debug("Authorship of ["+contrib+"] confirmed as ["+person+"] ");
        }
        changeRequestManager.closeCrmSessionWithAutoAccept();
    }

    /**
     * Same shape as confirmAuthorship, but removes the person from the contribution instead of
     * assigning them.
     */
    @Override
    public void denyAuthorship(List<Integer> contributionIds, int idPerson, SednoUser executor) {
        Preconditions.checkArgument(contributionIds != null);
        Preconditions.checkArgument(executor != null);

        checkContributions(contributionIds);

        changeRequestManager.openCrmSession(Integer.toString(executor.getIdSednoUser()));

        for (Integer contribId: contributionIds) {
            Contribution contrib = dataObjectDAO.get(Contribution.class, contribId);
            Person person = dataObjectDAO.get(Person.class, idPerson);

            contrib.initialize();

            contrib = changeRequestManager.attachComponent(contrib);

            // Unassigns only when this person is the one assigned; a contribution held by someone
            // else keeps its person and match type.
            if (person.equals(contrib.getPerson())) {
                contrib.unassignPerson();
                contrib.setMatchType(null);
            }

            // The person leaves the candidates and joins the exclusion hints, whether or not they
            // were assigned.
            contrib.removePersonCandidate(person);
            contrib.getExcludedPersonHints().add(person);

            logger.debug("Authorship of ["+ contrib + "] rejected for ["+person+"] ");
        }
        changeRequestManager.closeCrmSessionWithAutoAccept();
    }

    /**
     * Loads and checks every contribution before anything is changed; the first failing one throws
     * and none are modified.
     */
    private void checkContributions(List<Integer> contributionIds) {
        for (Integer contribId: contributionIds) {
            Contribution contrib = dataObjectDAO.get(Contribution.class, contribId);
            checkFrozenWork(contrib);
            checkConfirmedFlag(contrib);
        }
    }

    /**
     * A work with an open revision is rejected with IllegalArgumentException.
     */
    private void checkFrozenWork(Contribution contrib) {
        Work work = contrib.getWork();
        if (workChangeService.isFrozen(work.getId())) {
            throw new IllegalArgumentException("Work " + work + " is frozen, it has open revision");
        }
    }

    /**
     * Throws IllegalStateException with a confirmAuthorship message, whichever of the two methods
     * called it.
     */
    private void checkConfirmedFlag(Contribution contrib) {
        if (contrib.isConfirmed()) {
            throw new IllegalStateException("confirmAuthorship() : contribution ["+contrib+"] is confirmed");
        }
    }

    /**
     * Wraps the single contribution id in a one-element list and delegates to the list version.
     */
    public void confirmAuthorship(Contribution contribution, Person person, SednoUser executor) {
        confirmAuthorship(Lists.newArrayList(new Integer[]{Integer.valueOf(contribution.getId())}), person.getId(), executor);
    }
}
