/*
 * Shows a person's page and also answers the GUI person search. getPerson loads the person and
 * fails if none exists, then loads the user bound to that person, if any, and runs a paged search
 * of the person's works, newest first. It puts each result into the model for the
 * "persons/personId" view. getPersonList returns the search service's result directly as the
 * response body, for the person search component.
 */
package pl.edu.sybeto.sedno.web.controller;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiPersonSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiPersonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

@Controller
@RequestMapping("/persons")
public class PersonController {

    private  Logger logger = LoggerFactory.getLogger(PersonController.class);
 
    
    /**
     * Name of the path variable holding the numeric person id; both mapped URL forms bind it.
     */
    private static final String PERSON_ID_PATH_VAR = "personId";
    /**
     * Request parameter and model key that passes a redirect URL through to the view unchanged.
     */
    private static final String SELECT_REDIRECT_URL = "onSelectRedirectUrl";

    // ----------------------------------------------------------------------
    // Dependencies
    // ----------------------------------------------------------------------

    @Autowired
    private PersonRepository personRepository;

    @Autowired
    private UserRepository userRepository;


    @Autowired
    private GuiSearchService guiSearchService;
        
    // ----------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------

    @RequestMapping({"/{" + PERSON_ID_PATH_VAR + "}/{personNameSuffix}", "{personId}"})
    public String getPerson(@PathVariable(PERSON_ID_PATH_VAR) int personId,
            @RequestParam(value = "pageNo", defaultValue = "0") Integer pageNo,
            @RequestParam(value = SELECT_REDIRECT_URL, required = false) String onSelectRedirectUrl,
            Model model, HttpServletRequest request) {
        // The order matters: getPersonData throws when the id is unknown, so getPersonsUser and
        // the works search only run for an existing, non-null person.
        Person person = getPersonData(personId, model);
        getPersonsUser(person, model);
        // pageNo defaults to 0 when the request has no pageNo parameter.
        searchPersonPublications(personId, pageNo, model, request);
        // Added even when absent, so the view may receive null under this key.
        model.addAttribute(SELECT_REDIRECT_URL, onSelectRedirectUrl);
        return "persons/personId";
    }

    /**
     * method used by GUI person search component.
     */
    @RequestMapping(value = "/searchPersons", method = RequestMethod.GET)
    public @ResponseBody
    GuiSearchResult<GuiPersonSearchResultRecord> getPersonList(@ModelAttribute("request") GuiPersonSearchRequest request,
            BindingResult bindingResult) {
        // Because a BindingResult is declared, binding errors do not fail the request, and the
        // bound request is passed to the search as it stands.
        return guiSearchService.search(request);
    }
    
    
    /**
     * Builds a works search for one page, sorted by publication date in descending order and
     * filtered to the given contributor id.
     */
    private GuiWorkSearchRequest prepareSearchWorksRequest(String pbnId, int pageNo) {
        GuiWorkSearchRequest guiWorkSearchRequest = new GuiWorkSearchRequest();
        guiWorkSearchRequest.setPageNo(pageNo);
        guiWorkSearchRequest.setSortField(SortField.PUBLICATION_DATE);
        guiWorkSearchRequest.setSortAscending(false);
        guiWorkSearchRequest.getFilter().setContributor(pbnId);
      
        return guiWorkSearchRequest;
    }
    
    /** Search publications of the person identified by pbnId*/
    private void searchPersonPublications(int pbnId, Integer pageNo, Model model, HttpServletRequest request) {
        // The int id is turned into the string the contributor filter expects, e.g. 42 becomes
        // "42".
        GuiWorkSearchRequest searchRequest = prepareSearchWorksRequest("" + pbnId, pageNo);
        GuiSearchResult<?> searchResult = guiSearchService.search(searchRequest);
        // The request is stored next to the result, so the view can read the page and sort
        // settings that produced it.
        model.addAttribute("searchRequest", searchRequest);
        model.addAttribute("searchResult", searchResult);
        // For context path "/sedno" and id 42 this gives "/sedno/persons/42?", which ends in "?"
        // so query parameters can be appended.
        String pageLink = request.getContextPath() + "/persons/" + pbnId + "?";
        pageLink = pageLink.replaceAll("\\&pageNo\\=[0-9]*", "");
        model.addAttribute("pageLink", pageLink);
    }
    
    /**
     * Loads the person by id and adds it to the model under "person"; the model is untouched when
     * the lookup fails.
     */
    private Person getPersonData(int id, Model model) {
        Person person = personRepository.getPersonById(id);
        logger.debug("Loaded person: {}", person);

        // An unknown id ends the request with IllegalArgumentException instead of rendering a
        // page.
        if (person == null) {
            throw new IllegalArgumentException("no user with the given person id is found");
        }

        model.addAttribute("person", person);
        return person;
    }


    /**
     * Reloads the bound user through the repository by login and exposes that user's profile as
     * "profile". It returns null, and adds nothing, when the person has no bound user or no user
     * has that login.
     */
    private SednoUser getPersonsUser(Person person, Model model) {
        SednoUser user = null;
        if (person.getBoundedUser() != null) {
            String login = person.getBoundedUser().getLogin();
            logger.debug("Person is boud with sedno user: {} and login: {}", person.getBoundedUser(), login);
            user = userRepository.getByLogin(login);
            logger.debug("Loaded user: {}", user);
            if (user != null) {
                model.addAttribute("profile", user.getProfile());
            }
        }
        return user;
    }
}
