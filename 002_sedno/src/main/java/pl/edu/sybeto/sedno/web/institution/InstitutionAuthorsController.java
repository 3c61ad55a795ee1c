/*
 * Serves the author list of one institution. Spring calls the @ModelAttribute methods before the
 * handler on each request, adding mode flags, the form action URL, the institution id, the loaded
 * institution, a default person search request and the PERSON category to the model. The handler
 * then takes the search request, with request parameters bound onto it, and forces its affiliation
 * filter to the institution in the path. It runs the Solr search and passes the request and
 * results to GuiSearchHelper for the view.
 */
package pl.edu.sybeto.sedno.web.institution;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.web.search.GuiSearchHelper;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.SearchCategory;
import pl.edu.sybeto.sedno.web.search.request.builder.GuiPersonSearchRequestBuilder;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiPersonSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

/**
 * Handles requests related to authors of the given institution
 */
@Controller
@RequestMapping("/institutions")
public class InstitutionAuthorsController {

    private static final String INSTITUTION_AUTHORS_VIEW = "institutionAuthors";

    private static final String INSTITUTION_AUTHORS_INSTITUTION_ID = "institutionAuthorsInstitutionId";
    
    private static final String INSTITUTION_AUTHORS_INSTITUTION = "institution";

    @Autowired
    private GuiSearchService guiSearchService;
    
    @Autowired
    private InstitutionRepository institutionRepository;


    @ModelAttribute("specificSearchMode")
    public boolean setSpecificSearchMode() {
        return true;
    }

    /**
     * The URL is relative and has no leading slash. For id 42 it is "institutions/42/authors",
     * even when the request came through the form with a name suffix.
     */
    @ModelAttribute("specificFormActionRelativeUrl")
    public String createSpecificFormActionUrl(@PathVariable("institutionId") int institutionId) {
        return "institutions/" + institutionId + "/authors";
    }


    @ModelAttribute("disableWorkFilterAffiliation")
    public boolean setDisableWorkFilterAffiliation() {
        return true;
    }


    @ModelAttribute(INSTITUTION_AUTHORS_INSTITUTION_ID)
    public int setInstititutionAuthorsInstitutionId(@PathVariable("institutionId") int institutionId) {
        return institutionId;
    }
    
    /**
     * The institution is loaded on every request to this controller. An ObjectNotFoundException is
     * not caught here, unlike in GuiInstitutionService.searchInstitution, so it leaves the
     * request.
     */
    @ModelAttribute(INSTITUTION_AUTHORS_INSTITUTION)
    public Institution setInstititutionBibliographyInstitution(@PathVariable("institutionId") int institutionId) {
        return institutionRepository.getInitializedInstitution(institutionId);
    }


    /**
     * This object is created first, and request parameters are then bound onto it as the handler's
     * searchRequest. Sorting by last name is therefore only a default that parameters may change.
     */
    @ModelAttribute("searchRequest")
    public GuiPersonSearchRequest createInstitutionAuthorsSearchRequest() {
        return GuiPersonSearchRequestBuilder.create().sortByLastName(true).build();
    }


    @ModelAttribute("searchCategory")
    public SearchCategory createSearchCategory() {
        return SearchCategory.PERSON;
    }

    /**
     * The path has two forms; instNameSuffix is matched but never read.
     */
    @RequestMapping(value = {"{institutionId}/authors", "{institutionId}/{instNameSuffix}/authors"})
    public String showInstitutionAuthors(@PathVariable("institutionId") int institutionId,
            @ModelAttribute("searchRequest") GuiPersonSearchRequest searchRequest,
            BindingResult bindingResult, ModelMap model, HttpServletRequest request) {

        // The filter takes the institution as a String, so the path id is converted.
        GuiPersonSearchRequest guiPersonSearchRequest = prepareSearchAuthorsRequest(Integer.toString(institutionId), searchRequest);
        GuiSearchResult<?> searchResult = guiSearchService.searchInSolr(guiPersonSearchRequest);
        GuiSearchHelper.addSearchDataToModel(guiPersonSearchRequest, searchResult, request, model);
        return INSTITUTION_AUTHORS_VIEW;
    }

    /**
     * The bound request is changed in place and returned as the same object. The affiliation set
     * here overwrites any value bound from request parameters, so results always belong to the
     * institution in the path.
     */
    private GuiPersonSearchRequest prepareSearchAuthorsRequest(String affiliationInstitution, GuiPersonSearchRequest searchRequest) {
       GuiPersonSearchRequest guiAuthorSearchRequest = searchRequest;
       searchRequest.getFilter().setAffiliationInstitution(affiliationInstitution);
       return guiAuthorSearchRequest;

    }
}
