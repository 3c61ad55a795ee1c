/*
 * Drives the pages where the logged-in person reviews unconfirmed contributions and answers
 * whether they are the author. The main page lists unconfirmed contributions filtered with
 * work-change-in-progress false and work-complete true. It also shows two repository counts and
 * seeds a ContributionsFormModel with one empty answer per listed contribution. Submitted answers
 * go to ContributionConfirmationService, and the result travels as a flash attribute across a
 * redirect back to the main page. Two further pages list unconfirmed contributions with a work
 * change in progress and with an incomplete work. Every list goes through
 * getNonConfirmedContributions.
 */
package pl.edu.sybeto.sedno.web.dashboard;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.view.RedirectView;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.ContributionRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.controller.SednoController;
import pl.edu.sybeto.sedno.web.search.GuiSearchHelper;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.builder.GuiContributionSearchRequestBuilder;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiContributionSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiContributionSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

@Controller
public class NonConfirmedContributionsController extends SednoController {
	private static final String                                        NON_CONFIRMED_CONTRIBUTIONS_SEARCH_RESULT  = "nonConfirmedContributionsSearchResult";
	private static final String                                        CONTRIBUTION_SEARCH_RESULT                 = "contributionSearchResult";
	private static final String                                        NON_CONFIRMED_CONTRIBUTIONS_FORM_MODEL     = "nonConfirmedContributionsFormModel";

	private static final String                                        NON_CONFIRMED_CONTRIBUTIONS_VIEW           = "myNonConfirmedContributions";
	private static final String                                        NON_CONFIRMED_CONTRIBUTIONS_WITH_WAITING_WORK_CHANGE_VIEW = "myNonConfirmedContributionsWithWaitingWorkChange";
	private static final String                                        NON_CONFIRMED_CONTRIBUTIONS_WITH_INCOMPLETE_WORK_VIEW = "myNonConfirmedContributionsWithIncompleteWork";
	
	/**
	 * These paths match their view names but are kept as separate constants. The main path also
	 * builds the saveAnswers mapping and the redirect target.
	 */
	private static final String                                        NON_CONFIRMED_CONTRIBUTIONS_URL           = "myNonConfirmedContributions";
	private static final String                                        NON_CONFIRMED_CONTRIBUTIONS_WITH_WAITING_WORK_CHANGE_URL = "myNonConfirmedContributionsWithWaitingWorkChange";
	private static final String                                        NON_CONFIRMED_CONTRIBUTIONS_WITH_INCOMPLETE_WORK_URL = "myNonConfirmedContributionsWithIncompleteWork";
	private static final String                                        NON_CONFIRMED_CONTRIBUTIONS_PAGE_LINK      = "nonConfirmedContributionsPageLink";
	/**
	 * Request parameter that carries the main list's page number. It is also handed to the
	 * page-link helper, so the generated links use the same name.
	 */
	private static final String                                        NON_CONFIRMED_CONTRIBUTIONS_PAGE_NO_PARAMETER_NAME = "nonConfirmedContributionsPageNo";
	private static final String                                        NUMBER_OF_NON_CONFIRMED_CONTRIBUTIONS_WITH_WORK_FROZEN = "numberOfNonConfirmedContributionsWithWorkFrozen";
	private static final String                                        NUMBER_OF_NON_CONFIRMED_CONTRIBUTIONS_WITH_INCOMPLETE_WORK = "numberOfNonConfirmedContributionsWithIncompleteWork";
	private static final String                                        AUTHOR_CONFIRMATION_RESULT                 = "authorConfirmationResult";

	@Autowired
	private GuiSearchService guiSearchService;	
	
	@Autowired
	private ContributionRepository contributionRepository;
	
	@Autowired
	private ContributionConfirmationService contributionConfirmationService;

	@RequestMapping("/" + NON_CONFIRMED_CONTRIBUTIONS_URL)
	public String showNonConfirmedContributions(@RequestParam(defaultValue = "1", value = NON_CONFIRMED_CONTRIBUTIONS_PAGE_NO_PARAMETER_NAME) int nonConfirmedPageNo,
			Model model, 
			HttpServletRequest request) {
		Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
		if(person != null) {			
			// Both counts come from the repository rather than from the search, so they do not
			// depend on the requested page.
			model.addAttribute(NUMBER_OF_NON_CONFIRMED_CONTRIBUTIONS_WITH_WORK_FROZEN, contributionRepository.getNumberOfNonConfirmedContributionsWithWorkFrozen(person.getIdPerson()));
			model.addAttribute(NUMBER_OF_NON_CONFIRMED_CONTRIBUTIONS_WITH_INCOMPLETE_WORK, contributionRepository.getNumberOfNonConfirmedContributionsWithIncompleteWork(person.getIdPerson()));
			
			// The flags false and true select contributions with no work change in progress on a
			// complete work, on the requested page.
			GuiSearchResult<GuiContributionSearchResultRecord> nonConfirmedContributionsSearchResult = getNonConfirmedContributions(person.getIdPerson(), nonConfirmedPageNo, false, true);
			model.addAttribute(NON_CONFIRMED_CONTRIBUTIONS_SEARCH_RESULT, nonConfirmedContributionsSearchResult);
			// The form model is built from the same page of results, so its keys are exactly the
			// contribution ids shown, each starting with a null answer.
			model.addAttribute(NON_CONFIRMED_CONTRIBUTIONS_FORM_MODEL, new ContributionsFormModel(nonConfirmedContributionsSearchResult));
			// The links are built with the same parameter name this handler reads, so paging links
			// feed back into nonConfirmedPageNo.
			model.addAttribute(NON_CONFIRMED_CONTRIBUTIONS_PAGE_LINK, GuiSearchHelper.generateSearchPageBaseLink(request, NON_CONFIRMED_CONTRIBUTIONS_PAGE_NO_PARAMETER_NAME));
		}
		return NON_CONFIRMED_CONTRIBUTIONS_VIEW;
	}

	@RequestMapping("/" + NON_CONFIRMED_CONTRIBUTIONS_URL + "/saveAnswers")
	public View saveAnswers(@ModelAttribute(NON_CONFIRMED_CONTRIBUTIONS_FORM_MODEL) ContributionsFormModel contributionsFormModel,
			BindingResult bindingResult,
			@RequestParam(defaultValue = "0", value = "pageNo") int pageNo, 
			Model model, 
			HttpServletRequest request,
			RedirectAttributes redirectAttributes) {		
		// Validation errors come back inside the result rather than as an exception, so success
		// and failure both follow the same redirect.
		Result result = contributionConfirmationService.confirmAuthorship(contributionsFormModel, getLocale(request));
        // A flash attribute survives one redirect, which lets the main page display the outcome
        // without putting it in the URL.
        redirectAttributes.addFlashAttribute(AUTHOR_CONFIRMATION_RESULT, result);        
        return redirectToShow();
	}

	@RequestMapping("/" + NON_CONFIRMED_CONTRIBUTIONS_WITH_WAITING_WORK_CHANGE_URL)
	public String showNonConfirmedContributionsWithWaitingWorkChange(@RequestParam(defaultValue = "1", value = "pageNo") int pageNo, Model model, HttpServletRequest request) {
		Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
		if (person != null) {
			// The flags true and null select contributions with a work change in progress, with no
			// completeness condition passed.
			model.addAttribute(CONTRIBUTION_SEARCH_RESULT, getNonConfirmedContributions(person.getIdPerson(), pageNo, true, null));
			model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
		}
		return NON_CONFIRMED_CONTRIBUTIONS_WITH_WAITING_WORK_CHANGE_VIEW;
	}

	@RequestMapping("/" + NON_CONFIRMED_CONTRIBUTIONS_WITH_INCOMPLETE_WORK_URL)
	public String showNonConfirmedContributionsWithIncompleteWork(@RequestParam(defaultValue = "1", value = "pageNo") int pageNo, Model model, HttpServletRequest request) {
		Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
		if (person != null) {
			// The flags null and false select contributions on incomplete works, with no
			// change-in-progress condition passed.
			model.addAttribute(CONTRIBUTION_SEARCH_RESULT, getNonConfirmedContributions(person.getIdPerson(), pageNo, null, false));
			model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
		}
		return NON_CONFIRMED_CONTRIBUTIONS_WITH_INCOMPLETE_WORK_VIEW;
	}

		
	/**
	 * Builds a contribution search for one person's unconfirmed contributions. Each Boolean flag
	 * is passed to the builder unchanged, null included. The page number is set on the built
	 * request, and the search runs through searchInDb, not the search used for confirmed works.
	 */
	private GuiSearchResult<GuiContributionSearchResultRecord> getNonConfirmedContributions(int idPerson, int pageNo, Boolean workChangeInProgress, Boolean workComplete) {
		GuiContributionSearchRequest guiSearchRequest = GuiContributionSearchRequestBuilder.create()
				.byIdPerson(idPerson)
				.byConfirmed(false)
				.byWorkChangeInProgress(workChangeInProgress)
				.byWorkComplete(workComplete)
				.build();
		
		guiSearchRequest.setPageNo(pageNo);
		return guiSearchService.searchInDb(guiSearchRequest);
	}
	
	private RedirectView redirectToShow() {
		// The second argument makes the path relative to the servlet context, so the redirect
		// works under any deployment path.
		RedirectView redirect = new RedirectView("/" + NON_CONFIRMED_CONTRIBUTIONS_URL, true);
        // Keeps model attributes out of the redirect URL's query string; the result travels only
        // as a flash attribute.
        redirect.setExposeModelAttributes(false);
        return redirect;	    
	}
	
}
