/*
 * Serves the bibliography of one institution. Before the handler runs, the @ModelAttribute methods
 * add mode flags, the form action URL, the institution id, the loaded institution and the count of
 * non-confirmed works to the model. They also add a default work search request. The handler binds
 * request parameters onto that request and forces it to works with a confirmed affiliation to the
 * path institution. It then runs the Solr search and hands the request and results to
 * GuiSearchHelper for the view.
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
import pl.edu.sybeto.sedno.web.search.request.builder.GuiWorkSearchRequestBuilder;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

/**
 * Handles requests related to bibliography of the given institution
 *
 */
@Controller
@RequestMapping("/institutions")
public class InstitutionBibliographyController {

    private static final String INSTITUTION_BIBLIOGRAPHY_VIEW = "institutionBibliography";

    private static final String INSTITUTION_BIBLIOGRAPHY_INSTITUTION_ID = "institutionBibliographyInstitutionId";
    
    private static final String INSTITUTION_BIBLIOGRAPHY_INSTITUTION = "institution";

    
    /**
     * Model key for the count of works whose affiliation to this institution is still unconfirmed,
     * shown alongside the confirmed-only results.
     */
    private static final String NUMBER_OF_NON_CONFIRMED_WORKS = "numberOfNonConfirmedWorks";

    @Autowired
    private GuiSearchService guiSearchService;
    
    @Autowired
    private GuiInstitutionService guiInstitutionService;
    
    @Autowired
    private InstitutionRepository institutionRepository;
    
    @Autowired
    private GuiInstitutionStatisticsService guiInstitutionStatisticsService;

    @ModelAttribute("specificSearchMode")
    public boolean setSpecificSearchMode() {
        return true;
    }

    /**
     * For id 42 this gives "institutions/42/bibliography", whichever of the two URL forms the
     * request used.
     */
    @ModelAttribute("specificFormActionRelativeUrl")
    public String createSpecificFormActionUrl(@PathVariable("institutionId") int institutionId) {
        return "institutions/" + institutionId + "/bibliography";
    }
    
    @ModelAttribute("disableWorkFilterAffiliation")
    public boolean setDisableWorkFilterAffiliation() {
        return true;
    }

    @ModelAttribute(INSTITUTION_BIBLIOGRAPHY_INSTITUTION_ID)
    public int setInstititutionBibliographyInstitutionId(@PathVariable("institutionId") int institutionId) {
        return institutionId;
    }

    /**
     * The institution is loaded on every request. An ObjectNotFoundException for an unknown id is
     * not caught here and leaves the request.
     */
    @ModelAttribute(INSTITUTION_BIBLIOGRAPHY_INSTITUTION)
    public Institution setInstititutionBibliographyInstitution(@PathVariable("institutionId") int institutionId) {
        return institutionRepository.getInitializedInstitution(institutionId);
    }
    
    /**
     * This costs one extra search per request. GuiInstitutionStatisticsService filters by
     * non-confirmed affiliation with limit 1 and reads only the total count.
     */
    @ModelAttribute(NUMBER_OF_NON_CONFIRMED_WORKS)
    public int setNumberOfNonConfirmedWorks(@PathVariable("institutionId") int institutionId) {
        return guiInstitutionStatisticsService.getNumberOfNonConfirmedWorks(institutionId);
    }


    /**
     * Request parameters are bound onto this object afterwards, so the publication-date sort
     * passed false here is only a default.
     */
    @ModelAttribute("searchRequest")
    public GuiWorkSearchRequest createInstitutionBibliographySearchRequest() {
        return GuiWorkSearchRequestBuilder.create().sortByPublicationDate(false).build();
    }


    /**
     * The path has two forms; instNameSuffix is matched but never read.
     */
    @RequestMapping(value = {"{institutionId}/bibliography", "{institutionId}/{instNameSuffix}/bibliography"})
    public String showInstitutionBibliography(@PathVariable("institutionId") int institutionId,
            @ModelAttribute("searchRequest") GuiWorkSearchRequest searchRequest,
            BindingResult bindingResult, ModelMap model, HttpServletRequest request) {    
        
        GuiWorkSearchRequest guiWorkSearchRequest = prepareSearchWorksRequest(Integer.toString(institutionId), searchRequest);
        GuiSearchResult<?> searchResult = guiSearchService.searchInSolr(guiWorkSearchRequest);
        GuiSearchHelper.addSearchDataToModel(guiWorkSearchRequest, searchResult, request, model);
        return INSTITUTION_BIBLIOGRAPHY_VIEW;
    }

    /**
     * The bound request is changed in place and returned as the same object. Both filter values
     * are set after binding, so they overwrite anything supplied in request parameters.
     */
    private GuiWorkSearchRequest prepareSearchWorksRequest(String affiliationInstitution, GuiWorkSearchRequest searchRequest) {
       GuiWorkSearchRequest guiWorkSearchRequest = searchRequest;
       guiWorkSearchRequest.getFilter().setAffInstitution(affiliationInstitution);
       // This limits results to confirmed affiliations, the opposite of the non-confirmed count
       // put into the model, so the page lists those works apart from the count.
       guiWorkSearchRequest.getFilter().setConfirmedAffInstitution(true);
       return guiWorkSearchRequest;

    }

}
