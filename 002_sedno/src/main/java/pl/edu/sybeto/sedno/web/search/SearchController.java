/*
 * Spring MVC controller for /search that builds a search request from request parameters, runs it
 * through the Solr path of GuiSearchService and renders the searchResult view. Before each
 * handler, two @ModelAttribute methods run. One builds the request object from the category and
 * the global key, using the user's preferred page size. The other sets the selection-mode flag
 * and, when that flag is false, clears any stored selection mode. The selection handlers store a
 * SelectionMode holding a callback URL, which @SessionAttributes keeps in the session. The shared
 * private search method fills the model and either adds a no-match message or saves the page size
 * as the new preference.
 */
package pl.edu.sybeto.sedno.web.search;

import static pl.edu.sybeto.sedno.web.common.WebappConst.CONTENT_TITLE_EXT;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.web.controller.SednoController;
import pl.edu.sybeto.sedno.web.search.request.SearchCategory;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;
import pl.edu.sybeto.sedno.web.search.request.service.SimpleGUISearchRequestFactory;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.user.UserPreferences;

@Controller
@RequestMapping("/search")
@SessionAttributes({SearchController.SELECTION_MODE, SearchConst.LAST_SEARCH_LINK})
public class SearchController extends SednoController {

	private Logger log = LoggerFactory.getLogger(SearchController.class); 
	
    private static final String SEARCH_RESULT_VIEW = "searchResult";
    
    /** key of the SelectionMode stored in the session and in the model */
    static final String SELECTION_MODE = "selectionMode";
    /** inSelectionMode indicator in model */
    public static final String IN_SELECTION_MODE = "inSelectionMode";
    
    
    @Autowired
    private GuiSearchService guiSearchService;

    @Autowired
    private UserPreferences userPreferences;
    
    @Autowired
	private SearchCategorySpecificModelFactory searchCategorySpecificModelFactory;
    
    @Autowired
    private PersonRepository personRepository;
    
    // Runs before every handler, so each call gets a fresh request object that Spring then binds
    // the remaining request parameters onto. The category defaults to WORK and the global key to
    // an empty string.
    @ModelAttribute(value = SearchConst.SEARCH_REQUEST)
    public GuiSearchRequest prepareSearchRequestModel(@RequestParam(value = SearchConst.SEARCH_CATEGORY, defaultValue = "WORK") SearchCategory searchCategory,
                                                      @RequestParam(value = "filter.globalKey", defaultValue = "") String globalKey,
                                                      ModelMap model){
        // Stored so that the private search method can read the category back for the
        // category-specific attributes and the content title.
        model.addAttribute(SearchConst.SEARCH_CATEGORY, searchCategory);
        GuiSearchRequest searchRequest = SimpleGUISearchRequestFactory.create(searchCategory);
        searchRequest.getFilter().setGlobalKey(globalKey);
        // Starts from the page size the user last received results with; the private search method
        // writes it back after any non-empty search.
        searchRequest.setPageSize(userPreferences.getSearchPageSize());
        // Person results sort by last name and institutions by level; every other category keeps
        // whatever sort the factory set.
        if (searchCategory == SearchCategory.PERSON) {
        	searchRequest.setSortField(SortField.LAST_NAME);
        } else if (searchCategory == SearchCategory.INSTITUTION) {
        	searchRequest.setSortField(SortField.LEVEL);
        }
        log.trace("Prepared searchRequest: {}", searchRequest);
        return searchRequest;
    }
    

    // Also runs before every handler. A plain request without the flag therefore removes any
    // selection mode left in the session by an earlier selection flow.
    @ModelAttribute(value = IN_SELECTION_MODE)
    public boolean prepareInSelectionMode(@RequestParam(value = IN_SELECTION_MODE, defaultValue = "false") boolean inSelectionMode,
            ModelMap model,
            HttpServletRequest request){
        if (!inSelectionMode) {
            //we need to clean previous selection mode
            clearSessionSelectedMode(model, request);
        }
        return inSelectionMode;
    }

    // Plain search handler, used when neither the select nor the selectWork parameter is present.
    // The Boolean cast below relies on prepareInSelectionMode having already put the flag into the
    // model.
    @RequestMapping(method = RequestMethod.GET)
    public String search(@ModelAttribute(value = SearchConst.SEARCH_REQUEST) GuiSearchRequest searchRequest,
                         BindingResult bindingResult,
                         ModelMap model,
                         HttpServletRequest request) {
    	// search only in interesting works
    	if (!(Boolean)model.get(IN_SELECTION_MODE)) {
    		searchRequest.getFilter().setInterestingOnly(true);
    	}
        // The private search method reads the request back from the model; it is the same bound
        // object Spring passed in as searchRequest.
        search(model, request);
        return SEARCH_RESULT_VIEW;
    }

    @RequestMapping(params = "select", method = RequestMethod.GET)
    public String selectItem(@ModelAttribute(value = SearchConst.SEARCH_REQUEST) GuiSearchRequest searchRequest,
                             @RequestParam(value = "callbackUrl", required = true) String callbackUrl,
                             ModelMap model,
                             HttpServletRequest request) {
        
    	// Because SELECTION_MODE is listed in @SessionAttributes, this model entry is copied to
    	// the session after the handler, so later requests still carry the callback URL.
    	model.addAttribute(SELECTION_MODE, new SelectionMode(callbackUrl));
    	// The flag parameter is normally absent here, so prepareInSelectionMode has already
    	// cleared any stored mode and set false; this re-marks the model as in selection mode.
    	model.addAttribute(IN_SELECTION_MODE, true);
        search(model, request);
        return SEARCH_RESULT_VIEW;
    }
    
    @RequestMapping(params = "selectWork", method = RequestMethod.GET)
    public String selectWork(@ModelAttribute(value = SearchConst.SEARCH_REQUEST) GuiWorkSearchRequest searchRequest,
                             @RequestParam(value = "callbackUrl", required = true) String callbackUrl,
                             @RequestParam(value = "workType") WorkType workType,
                             ModelMap model,
                             HttpServletRequest request) {
        // Only a non-null work type narrows the filter, while the same value, null or not, still
        // goes into WorkSelectionMode.
        if (workType != null) {
        	searchRequest.getFilter().setWorkType(workType);
        }
        model.addAttribute(SELECTION_MODE, new WorkSelectionMode(callbackUrl, workType));
        model.addAttribute(IN_SELECTION_MODE, true);
        search(model, request);
        return SEARCH_RESULT_VIEW;
    }
    
    // Clears both copies. The model entry must go too, or @SessionAttributes would write it back
    // to the session at the end of the request.
    private void clearSessionSelectedMode(ModelMap model, HttpServletRequest request){        
        request.getSession().removeAttribute(SELECTION_MODE);
        model.remove(SELECTION_MODE);
    }
    
    
    // Always searches Solr through searchInSolr; the request's own engine choice is not consulted.
    private void search(ModelMap model, HttpServletRequest request) {
        Result result = new Result();
        // Added before searching so the view always has a message holder, which stays empty when
        // matches exist.
        model.addAttribute("result", result);
        
        GuiSearchRequest searchRequest = (GuiSearchRequest)model.get(SearchConst.SEARCH_REQUEST);
        GuiSearchResult<?> searchResult = guiSearchService.searchInSolr(searchRequest);
        GuiSearchHelper.addSearchDataToModel(searchRequest, searchResult, request, model);
        prepareContentTitleExt(model);
        
        // The category and the locale both come from the current request, so the JOURNAL-only
        // attributes track the submitted category.
        searchCategorySpecificModelFactory.fillModel(model, (SearchCategory)model.get(SearchConst.SEARCH_CATEGORY), getLocale(request));
        // A zero total adds an info message; otherwise the page size is saved as a preference.
        // Example: a request with page size 50 that matches 120 records makes 50 the default for
        // the next prepared request.
        if (searchResult.getAllRecordsCount().intValue() == 0) {
            result.addMessage(Message.create(Severity.INFO).addCode("search.noMatchesFound"));
        } else {
            userPreferences.setSearchPageSize(searchRequest.getPageSize());
        }

    }

	// The category enum itself becomes the title extension, so the page title reflects what was
	// searched.
	private void prepareContentTitleExt(ModelMap model) {
		model.addAttribute(CONTENT_TITLE_EXT, model.get(SearchConst.SEARCH_CATEGORY));
	}
}
