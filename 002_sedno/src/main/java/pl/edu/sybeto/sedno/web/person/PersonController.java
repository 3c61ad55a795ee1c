/*
 * A Spring MVC controller under /persons that serves the person details page, JSON endpoints
 * (author info, person search, name with degree, ids by pesel) and the form for adding a person.
 * getPerson fills the model with the person, a page of their confirmed works, the count of
 * non-confirmed works, the OPI affiliations and the avatar version, then renders personDetails.
 * The JSON endpoints return their values directly through @ResponseBody. getIdsByPesel returns
 * null instead of an error when authentication, a role, the pesel or the person is missing.
 */
package pl.edu.sybeto.sedno.web.person;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.groups.Default;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.dto.PersonData;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.PersonDegreeResolver;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.PersonService;
import pl.edu.sybeto.sedno.services.user.UserAvatarRepository;
import pl.edu.sybeto.sedno.web.common.SimpleValue;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.controller.SednoController;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiPersonSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiPersonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

@Controller
@RequestMapping("/persons")
public class PersonController extends SednoController{
    
    private static final String PERSON_WORKS_SEARCH_RESULT = "personWorksSearchResult";
    private static final String PERSON_WORKS_SEARCH_REQUEST = "personWorksSearchRequest";
    private static final String NUMBER_OF_NON_CONFIRMED_WORKS = "numberOfNonConfirmedWorks";

    private static final String PERSON_ID_PATH_VAR = "personId";
    private static final String SELECT_REDIRECT_URL = "onSelectRedirectUrl";
    @Autowired
    private PersonRepository personRepository;
    @Autowired
    private GuiSearchService guiSearchService;
    @Autowired
    private GuiPersonService guiPersonService;
    @Autowired
    private PersonDegreeResolver personDegreeResolver;
    @Autowired
    private PersonService personService;
    @Autowired
    private UserAvatarRepository userAvatarRepository;
    
    /**
     * Spring calls this before each handler in the controller. It gives a default request sorted
     * by publication date, descending; for getPerson, request parameters are then bound onto it,
     * so paging or sorting from the URL overrides the defaults.
     */
    @ModelAttribute(PERSON_WORKS_SEARCH_REQUEST)
    public GuiWorkSearchRequest createPersonWorksSearchRequest(){
        GuiWorkSearchRequest searchRequest = new GuiWorkSearchRequest();
        searchRequest.setSortField(SortField.PUBLICATION_DATE);        
        searchRequest.setSortAscending(false);
        return searchRequest;
    }

    /**
     * Matches both /persons/{id} and /persons/{id}/{suffix}; the suffix is never read.
     */
    @RequestMapping({"/{personId}/{personNameSuffix}","{personId}"})
    public String getPerson(@PathVariable("personId") int personId, @RequestParam(value=SELECT_REDIRECT_URL,required=false) String onSelectRedirectUrl, @ModelAttribute(PERSON_WORKS_SEARCH_REQUEST) GuiWorkSearchRequest searchRequest, Model model, HttpServletRequest request){
        Person person = personRepository.getInitializedPerson(personId);
        model.addAttribute("person", person);
        // Changes the filter of searchRequest in place and adds both the request and its result to
        // the model.
        searchPersonPublications(personId, searchRequest, model, request);
        model.addAttribute(SELECT_REDIRECT_URL, onSelectRedirectUrl);
        model.addAttribute(NUMBER_OF_NON_CONFIRMED_WORKS, guiPersonService.getNumberOfNonConfirmedWorks(personId));
        // Affiliations are fetched only for persons with an OPI id. The call runs on the request
        // thread without getAuthorInfo's timeout; failures are logged inside and give an empty
        // list, so the page still renders.
        if (person.getOpiId() != null) {
            model.addAttribute("opiAffiliations", guiPersonService.getAffiliationsFromOpi(person.getOpiId()));
        }
        model.addAttribute("searchRequest", new GuiPersonSearchRequest());
        // The avatar version is looked up by the bound user's id, so it is added only for persons
        // assigned to a user.
        if (person.isAssignedToUser()){
            model.addAttribute("userAvatarVersion", userAvatarRepository.getUserAvatarVersion(person.getBoundedUser().getIdSednoUser()));
        }
        return "personDetails";
    }
    
    @RequestMapping(value = "/searchPersons", method = RequestMethod.GET)
    @ResponseBody
    public GuiSearchResult<GuiPersonSearchResultRecord> getPersonList(@ModelAttribute("request") GuiPersonSearchRequest request, BindingResult bindingResult) {
        return guiSearchService.searchInSolr(request);
    }

    @RequestMapping(value = "/authorInfo/", method = RequestMethod.GET)
    @ResponseBody
    public AuthorInfo getAuthorInfo(@RequestParam("personId") int personId, HttpServletRequest request) {
        // getLocale comes from SednoController.
        return guiPersonService.getAuthorInfo(personId, getLocale(request));
    }
    
    @RequestMapping(value = "/personWithDegree", method = RequestMethod.GET)
    @ResponseBody
    public SimpleValue getPersonWithDegree(@RequestParam("personId") int personId, HttpServletRequest request) {
        // searchPersonWithDegree returns null for an unknown person, and that null is what
        // getInstanceNullToEmpty receives.
        return SimpleValue.getInstanceNullToEmpty(guiPersonService.searchPersonWithDegree(personId, getLocale(request)));
    }

    @RequestMapping(value = "/getIdsByPesel", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, String> getIdsByPesel(@RequestParam("personPesel") String personPesel) {
        // Each guard ends with null: a user not authenticated through sedno, a caller with neither
        // role, a missing pesel, or no person found.
        if (!WebappHelper.isSednoAuthentication()) {
            return null;
        }
        // Either ADMIN or BIBLIOGRAPHY_MANAGER is enough; the request is refused only when both
        // are missing.
        if ((!WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.ADMIN))
                && (!WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.BIBLIOGRAPHY_MANAGER))) {
            return null;
        }
        if (personPesel == null) {
            return null;
        }
        Person person = personRepository.getOrCreateInitializedPersonByPesel(personPesel);
        if (person == null) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("firstName", person.getFirstName());
        result.put("lastName", person.getLastName());
        result.put("opiId", person.getOpiId());
        // idPerson is concatenated with an empty string so the map holds only Strings.
        result.put("pbnId", "" + person.getIdPerson());

        return result;
    }

    @RequestMapping(value = "/newPerson", method = RequestMethod.GET)
    public String newPerson(@ModelAttribute("personData") PersonData personData, ModelMap model) {
        model.addAttribute("allDegrees",personDegreeResolver.getAllDegrees());
        return "addNewPerson";
    }

    @RequestMapping(value = "/addNewPerson", method = RequestMethod.POST)
    public String addNewPerson(@ModelAttribute("personData") PersonData personData, ModelMap model, HttpServletRequest request) {
        // validate comes from SednoController and checks the Default group; on failure the form
        // view is returned with the degrees loaded again.
        boolean dataOK = validate(request, model, personData, Default.class);
        if (dataOK) {
            personService.createPerson(personData);
            // The INFO message has an empty path and uses the full name as its replacement.
            Result result = new Result();
            result.addMessage(Message
                    .create(Severity.INFO)
                    .addPath("")
                    .addCode("addNewPerson.personSuccessfullyAdded")
                    .addReplacements(new String[]{personData.getFullName()}));
            model.addAttribute("result", result);
            return "personAdded";
        }
        // The model is built fresh for each request, so allDegrees has to be added again before
        // the form view is shown again.
        model.addAttribute("allDegrees",personDegreeResolver.getAllDegrees());
        return "addNewPerson";
    }


    
    private void searchPersonPublications(int pbnId, GuiWorkSearchRequest searchRequest, Model model, HttpServletRequest request) {

        // Limits the bound request to works where this id is a confirmed contributor; any paging
        // and sorting set during binding are kept.
        searchRequest.getFilter().setContributor(""+pbnId);
        searchRequest.getFilter().setConfirmedContributor(true);
        GuiSearchResult<?> searchResult = guiSearchService.searchInSolr(searchRequest);
        
        model.addAttribute(PERSON_WORKS_SEARCH_REQUEST, searchRequest);
        model.addAttribute(PERSON_WORKS_SEARCH_RESULT, searchResult);
        // Builds the full URL plus the query string (empty if there is none), then removes each
        // "&pageNo=<digits>". For example, "/persons/5?x=1&pageNo=3" becomes "/persons/5?x=1". A
        // pageNo that directly follows "?" has no "&" before it and stays.
        String pageLink = request.getRequestURL()+"?"+StringUtils.defaultIfEmpty(request.getQueryString(),"");
        pageLink=pageLink.replaceAll("\\&pageNo\\=[0-9]*", "");
        model.addAttribute("pageLink", pageLink);
    }
}
