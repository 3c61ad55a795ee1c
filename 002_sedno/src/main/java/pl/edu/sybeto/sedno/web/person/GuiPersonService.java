/*
 * Assembles person data for pages and JSON endpoints, and binds persons to the logged-in user.
 * getAuthorInfo runs three lookups at once on a thread pool created per call: the initialized
 * person, a works search with the person as contributor, and the OPI affiliations. It then
 * collects the person and works results through ConcurrentHelper, and waits for the affiliations
 * only with a configured timeout and only when the person has no profile employments. The binding
 * methods check the authentication state through WebappHelper, delegate to PersonService and then
 * call reauthenticate. The remaining methods are thin wrappers over PersonDegreeResolver,
 * SearchService and PersonRepository.
 */
package pl.edu.sybeto.sedno.web.person;

import com.google.inject.internal.Lists;
import com.google.inject.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.dto.AffiliationDTO;
import pl.edu.sybeto.sedno.model.dict.Degree;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.CasFederativeIdentity;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.SamlFederativeIdentity;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.services.ContributionService;
import pl.edu.sybeto.sedno.services.PersonDegreeResolver;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.PersonService;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.web.common.ConcurrentHelper;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.builder.GuiWorkSearchRequestBuilder;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiWorkSearchResultRecord;
import pl.edu.sybeto.sedno.web.security.UserSecurityService;

@Service("guiPersonService")
public class GuiPersonService {
    
    private static Logger log = LoggerFactory.getLogger(GuiPersonService.class);
    
    @Autowired
    private PersonService personService;
    @Autowired
    private UserSecurityService userSecurityService;
    @Autowired
    private ContributionService contributionService;
    
    @Autowired
    private SearchService searchService;

    /**
     * These three are injected through the setters at the end of the class. personRepository and
     * guiSearchService are also used from pool threads inside the tasks.
     */
    private PersonRepository personRepository;
    private GuiSearchService guiSearchService;
    private PersonDegreeResolver personDegreeResolver;

    /**
     * The number of milliseconds getAuthorInfo waits for OPI affiliations; the injected property
     * value replaces the 1000 initializer.
     */
    @Value("${personAffiliationsFromOpiTimeout}")
    private long personAffiliationsFromOpiTimeout = 1000L;
    
    public AuthorInfo getAuthorInfo(int personId, Locale locale) {
        
        // Loaded on the request thread only to get the OPI id that the affiliations task needs;
        // the variable is overwritten further down by the person task's result.
        Person person = personRepository.getInitializedPerson(personId);
        String personOpiId = person.getOpiId();
        //loading data asynchronously
        ExecutorService executorService = Executors.newFixedThreadPool(3);
        
        // Building the Callables does not start any work; the ids are captured as final copies,
        // and the work starts at submit.
        Callable<Person> getPersonTask = createGetPersonTask(personId);
        Callable<GuiSearchResult<GuiWorkSearchResultRecord>> searchWorksTask = createSearchWorksTask(personId);
        Callable<List<AffiliationDTO>> getOpiAffiliationsTask = createGetOpiAffiliationsTask(personOpiId);
        
        // With three threads for three tasks, the person load, the works search and the OPI call
        // all run at the same time.
        Future<Person> getPersonFuture = executorService.submit(getPersonTask);
        Future<GuiSearchResult<GuiWorkSearchResultRecord>> searchWorksFuture = executorService.submit(searchWorksTask);
        Future<List<AffiliationDTO>> opiAffiliationsFuture = executorService.submit(getOpiAffiliationsTask);
        
        // The person is awaited first because degree resolution and the profile check below both
        // depend on it.
        person = ConcurrentHelper.getFutureResult(getPersonFuture);
        String fullNameWithDegree = personDegreeResolver.getPersonWithDegree(person, locale);
        GuiSearchResult<GuiWorkSearchResultRecord> works = ConcurrentHelper.getFutureResult(searchWorksFuture);
        
        List<AffiliationDTO> affiliationsFromOpi = null;
        // If the profile has no employments (null or empty), the code waits up to the timeout for
        // the OPI affiliations. Otherwise the task is cancelled with interruption and
        // affiliationsFromOpi stays null, which addAffiliationsFromOpi ignores. So a person with
        // profile employments gets an empty OPI list. person.getExt() must not be null here.
        if (CollectionUtils.isEmpty(person.getExt().getEmploymentsFromProfile())) {
            affiliationsFromOpi = ConcurrentHelper.getFutureResult(opiAffiliationsFuture, personAffiliationsFromOpiTimeout, TimeUnit.MILLISECONDS, "webapp timeout while trying to get affiliations for person with opiid=" + personOpiId);
        } else {
            opiAffiliationsFuture.cancel(true);
        }
        
        // The constructor itself copies the profile employments and email from the loaded person.
        AuthorInfo authorInfo = new AuthorInfo(person, works);
        authorInfo.setFullNameWithDegree(fullNameWithDegree);
        authorInfo.addAffiliationsFromOpi(affiliationsFromOpi);
        // shutdown stops the pool from taking new tasks and lets its threads end once their work
        // is done; without it, each call would leave three idle threads behind.
        executorService.shutdown();
        
        return authorInfo;
    }

    /**
     * Unlike searchPersonWithDegree, this method lets any resolver exception propagate.
     */
    public String getPersonWithDegree(int personId, Locale locale) {
        return personDegreeResolver.getPersonWithDegree(personId, locale);
    }

    /**
     * Returns null instead of throwing when the person is not found; PersonController passes that
     * null to SimpleValue.getInstanceNullToEmpty.
     */
    public String searchPersonWithDegree(int personId, Locale locale) {
        try {
            return personDegreeResolver.getPersonWithDegree(personId, locale);
        } catch (ObjectNotFoundException e) {
            return null;
        }
    }

    /**
     * Binds the current user to person.
     * @param person
     * @param pesel
     * @param degrees
     * @param copyDataTouser
     * @return result with an error message if the person is already bound to a user
     */
    public Result bindPersonToCurrentUser(Person person, String pesel, List<Degree> degrees, Boolean copyDataTouser) {
        // An empty Result is returned on success; messages are added only on the already-bound
        // path.
        Result result = new Result();
        // Both checks throw NullPointerException with the given message, before any lookup or
        // change is made.
        Preconditions.checkNotNull(person, "person must not be null");
        String sednoLogin = WebappHelper.getCurrentSednoLogin();
        Preconditions.checkNotNull(sednoLogin, "not authenticated as sedno user");
        // The already-bound check uses the OPI id. In that case the error message gets the pesel
        // as its replacement and nothing is changed.
        if (personRepository.getBoundedUser(person.getOpiId()) != null) {
            result.addMessage(Message
                    .create(Severity.ERROR)
                    .addCode("userToOpiPerson.alreadyBound")
                    .addPath("personBinding")
                    .addReplacements(new String[]{pesel}));
            return result;
        }
        // A null Boolean counts as false, so the names are not copied.
        if (copyDataTouser != null && copyDataTouser){
            personService.bindPersonToUserAndCopyNamesToUser(sednoLogin, degrees, person.getOpiId(), sednoLogin);    
        } else {
            personService.bindPersonToUser(sednoLogin, degrees, person.getOpiId(), sednoLogin);
        }
        // Runs only after a successful bind; the early error return skips it.
        userSecurityService.reauthenticate();
        return result;
    }

    /**
     * trying to bind person to user with pesel as login data.
     *
     */
    public void tryToBindPerson(FederativeIdentity federativeIdentity) {
        // checkState throws IllegalStateException unless the user is authenticated through sedno
        // and is not yet bound to a person.
        Preconditions.checkState(WebappHelper.isSednoAuthentication(), "not authenticated as sedno");
        Preconditions.checkState(WebappHelper.getCurrentSednoUserPerson() == null, "user is already bound to person");

        // CAS and SAML identities go through the same steps: only when their server uses the pesel
        // as the login, that login is used as the pesel, a person is fetched by it, and the person
        // is bound with no degrees and with name copying on. Other identity types do nothing. The
        // returned Result is dropped, so a person who is already bound is skipped without notice.
        if (federativeIdentity instanceof CasFederativeIdentity) {
            CasFederativeIdentity casFederativeIdentity = (CasFederativeIdentity) federativeIdentity;
            if (!casFederativeIdentity.getCasServer().isPeselAsLogin()) {
                return;
            }
            String pesel = casFederativeIdentity.getLogin();
            Person person = personRepository.getOrCreateUninitializedPersonByPesel(pesel);
            if (person == null) {
                return;
            }
            bindPersonToCurrentUser(person, pesel, new ArrayList<Degree>(), true);
        }
        if (federativeIdentity instanceof SamlFederativeIdentity) {
            SamlFederativeIdentity samlFederativeIdentity = (SamlFederativeIdentity) federativeIdentity;
            if (!samlFederativeIdentity.getSamlServer().isPeselAsLogin()) {
                return;
            }
            String pesel = samlFederativeIdentity.getLogin();
            Person person = personRepository.getOrCreateUninitializedPersonByPesel(pesel);
            if (person == null) {
                return;
            }
            bindPersonToCurrentUser(person, pesel, new ArrayList<Degree>(), true);
        }
    }
    
    public int getNumberOfNonConfirmedWorks(int personId) {
        WorkSearchFilter workSearchFilter = WorkSearchFilter.create()
                .byNonConfirmedContribution(personId);
        
        // A limit of 1 fetches at most one record; the method returns only getCount of the result.
        workSearchFilter.setLimit(1);
        return searchService.searchForWorks(workSearchFilter).getCount();
    }

    private Callable<GuiSearchResult<GuiWorkSearchResultRecord>> createSearchWorksTask(final int personId) {
        Callable<GuiSearchResult<GuiWorkSearchResultRecord>> searchWorksTask = new Callable<GuiSearchResult<GuiWorkSearchResultRecord>>() {
            @Override
            public GuiSearchResult<GuiWorkSearchResultRecord> call() throws Exception {
                // The contributor filter takes a String, so the int id is concatenated with an
                // empty string. The false sort flag matches the controller's default of
                // sortAscending false.
                GuiWorkSearchRequest guiWorkSearchRequest = GuiWorkSearchRequestBuilder.create().byContributor(personId + "").sortByPublicationDate(false).build();
                return guiSearchService.searchInSolr(guiWorkSearchRequest);
            }
        };
        return searchWorksTask;
    }

    private Callable<Person> createGetPersonTask(final int personId) {
        Callable<Person> getPersonTask = new Callable<Person>() {
            @Override
            public Person call() throws Exception {
                // This is the same repository call as the synchronous load; running it in the pool
                // lets it overlap with the other two tasks.
                return personRepository.getInitializedPerson(personId);
            }
        };
        return getPersonTask;
    }

    private Callable<List<AffiliationDTO>> createGetOpiAffiliationsTask(final String personOpiId) {
        Callable<List<AffiliationDTO>> getOpiAffiliationsTask = new  Callable<List<AffiliationDTO>>(){
            @Override
            public List<AffiliationDTO> call() throws Exception {
                // Delegates to getAffiliationsFromOpi, so repository failures give an empty list
                // instead of a failed Future; only the timeout in getAuthorInfo can cut the task
                // short.
                return getAffiliationsFromOpi(personOpiId);
            }
        };
        return getOpiAffiliationsTask;
    }

    /**
     * The person's affiliations in OPI (the person page's "Affiliations (OPI)").
     */
    public List<AffiliationDTO> getAffiliationsFromOpi(String personOpiId) {
        // Never throws for repository failures: it logs them and returns an empty
        // list. A TimeoutException as cause is logged as a warning, anything else as an
        // error.
        List<AffiliationDTO> affiliationsFromOpi = Lists.newArrayList();
        // The empty list created above is what the method returns when this call throws.
        try{
            affiliationsFromOpi = personRepository.getAffiliationsFromOpi(personOpiId);
        } catch (Exception e){
            // Only the direct cause is checked: a TimeoutException thrown directly, or nested more
            // than one level deep, is logged as an error.
            if (e.getCause() instanceof TimeoutException) {
                log.warn("timeout in opiService while retrieving affiliations from opi for person with opiId="+personOpiId);                        
            } else {
                log.error("error while retrieving affiliations from opi for person with opiId="+personOpiId, e);                        
            }
        }
        return affiliationsFromOpi;
    }

    @Autowired
    public void setPersonRepository(PersonRepository personRepository) {
        this.personRepository = personRepository;
    }
    @Autowired
    public void setGuiSearchService(GuiSearchService guiSearchService) {
        this.guiSearchService = guiSearchService;
    }
    @Autowired
    public void setPersonDegreeResolver(PersonDegreeResolver personDegreeResolver) {
        this.personDegreeResolver = personDegreeResolver;
    }
}
