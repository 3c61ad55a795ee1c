/*
 * Lists the works in which the logged-in user is a confirmed contributor. Before the handler runs,
 * Spring calls the @ModelAttribute factory to create a default search request and then binds
 * request parameters onto it. The handler then pins the contributor to the current person and runs
 * the search. When the user has no linked person, the view is rendered without a result or a page
 * link.
 */
package pl.edu.sybeto.sedno.web.dashboard;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.controller.SednoController;
import pl.edu.sybeto.sedno.web.search.GuiSearchHelper;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.builder.GuiWorkSearchRequestBuilder;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiWorkSearchResultRecord;

@Controller
public class ConfirmedContributionsController extends SednoController {
	private static final String                                        CONFIRMED_WORKS_SEARCH_RESULT  = "confirmedWorksSearchResult";
	private static final String                                        CONFIRMED_WORKS_SEARCH_REQUEST = "confirmedWorksSearchRequest";
	private static final String                                        CONFIRMED_CONTRIBUTIONS_VIEW   = "myConfirmedContributions";

	@Autowired
	private GuiSearchService guiSearchService;	

	/**
	 * Builds the default request: the confirmed-contributor filter is on, results are ordered by
	 * publication date with the newest first, and relevance is removed from the sort choices.
	 */
	@ModelAttribute(CONFIRMED_WORKS_SEARCH_REQUEST)
	public GuiWorkSearchRequest createWorkSearchRequest() {
		GuiWorkSearchRequest searchRequest = GuiWorkSearchRequestBuilder.create().build();
		searchRequest.getFilter().setConfirmedContributor(true);
		searchRequest.setSortField(SortField.PUBLICATION_DATE);
		searchRequest.setSortAscending(false);
		searchRequest.excludeSortField(SortField.RELEVANCE);
		return searchRequest;
	}

	@RequestMapping("/myConfirmedContributions")
	public String showConfirmedContributions(@ModelAttribute(CONFIRMED_WORKS_SEARCH_REQUEST) GuiWorkSearchRequest searchRequest,
			BindingResult bindingResult, 
			Model model, 
			HttpServletRequest request) {
		Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
		if(person != null) {
			// This is set after binding, so the contributor is always the current person, whatever
			// the request carried. The numeric id is turned into a String for the filter.
			searchRequest.getFilter().setContributor(person.getIdPerson() + ""); 
			model.addAttribute(CONFIRMED_WORKS_SEARCH_RESULT, getConfirmedContributions(searchRequest));
			// The page link is only added together with a result, so the view gets both or
			// neither.
			model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request));
		}
		return CONFIRMED_CONTRIBUTIONS_VIEW;
	}
	
	private GuiSearchResult<GuiWorkSearchResultRecord> getConfirmedContributions(GuiWorkSearchRequest searchRequest) {
		return guiSearchService.search(searchRequest);
	}

}
