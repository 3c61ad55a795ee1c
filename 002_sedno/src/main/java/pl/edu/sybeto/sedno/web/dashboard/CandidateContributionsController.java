/*
 * Serves the signed-in user's candidate contributions through three pages and a save action: a
 * main paged list with a confirmation form, and two side lists filtered by work state. Each show
 * handler reads the current user's person record. Only when one exists does it ask the search
 * service for that person's candidate contributions, through a shared helper that builds the
 * request from two optional flags. The main list also gets two counts and a form model built from
 * the same search result, so the form posted to saveAnswers matches the rows shown. Saving
 * confirms authorship and redirects back to the main list, carrying the outcome as a flash
 * attribute.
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
public class CandidateContributionsController extends SednoController {
    /**
     * Model attribute keys, logical view names and URL paths; the URL constants get a leading
     * slash where they are used in the mappings.
     */
    private static final String CANDIDATE_CONTRIBUTIONS_SEARCH_RESULT = "candidateContributionsSearchResult";

    private static final String CONTRIBUTION_SEARCH_RESULT = "contributionSearchResult";

    private static final String CANDIDATE_CONTRIBUTIONS_FORM_MODEL = "candidateContributionsFormModel";

    private static final String CANDIDATE_CONTRIBUTIONS_VIEW = "myCandidateContributions";

    private static final String CANDIDATE_CONTRIBUTIONS_WITH_WAITING_WORK_CHANGE_VIEW = "myCandidateContributionsWithWaitingWorkChange";

    private static final String CANDIDATE_CONTRIBUTIONS_WITH_INCOMPLETE_WORK_VIEW = "myCandidateContributionsWithIncompleteWork";

    /**
     * Public, unlike the others; redirectToShow also builds its redirect target from it.
     */
    public static final String CANDIDATE_CONTRIBUTIONS_URL = "myCandidateContributions";

    private static final String CANDIDATE_CONTRIBUTIONS_WITH_WAITING_WORK_CHANGE_URL =
        "myCandidateContributionsWithWaitingWorkChange";

    private static final String CANDIDATE_CONTRIBUTIONS_WITH_INCOMPLETE_WORK_URL = "myCandidateContributionsWithIncompleteWork";

    private static final String CANDIDATE_CONTRIBUTIONS_PAGE_LINK = "candidateContributionsPageLink";

    /**
     * The main list uses its own page parameter name instead of pageNo, and the same name is
     * passed to generateSearchPageBaseLink so its page links keep using it.
     */
    private static final String CANDIDATE_CONTRIBUTIONS_PAGE_NO_PARAMETER_NAME = "candidateContributionsPageNo";

    private static final String NUMBER_OF_CANDIDATE_CONTRIBUTIONS_WITH_WORK_FROZEN =
        "numberOfCandidateContributionsWithWorkFrozen";

    private static final String NUMBER_OF_CANDIDATE_CONTRIBUTIONS_WITH_INCOMPLETE_WORK =
        "numberOfCandidateContributionsWithIncompleteWork";

    private static final String AUTHOR_CONFIRMATION_RESULT = "authorConfirmationResult";

    @Autowired
    private GuiSearchService guiSearchService;

    @Autowired
    private ContributionRepository contributionRepository;

    @Autowired
    private ContributionConfirmationService contributionConfirmationService;

    /**
     * Shows page candidatePageNo of the main list, page 1 when the parameter is absent. A user
     * without a person record gets the same view with none of these attributes set.
     */
    @RequestMapping("/" + CANDIDATE_CONTRIBUTIONS_URL)
    public String showCandidateContributions(
            @RequestParam(defaultValue = "1", value = CANDIDATE_CONTRIBUTIONS_PAGE_NO_PARAMETER_NAME) int candidatePageNo,
            Model model, HttpServletRequest request) {
        Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();

        if (person != null) {
            // Both counts come from the repository, apart from the paged search below, so they do
            // not depend on the page number.
            model.addAttribute(NUMBER_OF_CANDIDATE_CONTRIBUTIONS_WITH_WORK_FROZEN, contributionRepository
                    .getNumberOfCandidateContributionsWithWorkFrozen(person.getIdPerson()));
            model.addAttribute(NUMBER_OF_CANDIDATE_CONTRIBUTIONS_WITH_INCOMPLETE_WORK, contributionRepository
                    .getNumberOfCandidateContributionsWithIncompleteWork(person.getIdPerson()));

            // The main list asks for contributions with workChangeInProgress false and
            // workComplete true.
            GuiSearchResult<GuiContributionSearchResultRecord> candidateContributionsSearchResult =
                getCandidateContributions(person.getIdPerson(), candidatePageNo, false, true);

            model.addAttribute(CANDIDATE_CONTRIBUTIONS_SEARCH_RESULT, candidateContributionsSearchResult);
            // The form model is built from this same result so the answers posted to saveAnswers
            // line up with the rows on this page.
            model.addAttribute(CANDIDATE_CONTRIBUTIONS_FORM_MODEL,
                new ContributionsFormModel(candidateContributionsSearchResult));
            model.addAttribute(CANDIDATE_CONTRIBUTIONS_PAGE_LINK,
                GuiSearchHelper.generateSearchPageBaseLink(request, CANDIDATE_CONTRIBUTIONS_PAGE_NO_PARAMETER_NAME));
        }

        return CANDIDATE_CONTRIBUTIONS_VIEW;
    }

    /**
     * The posted form is bound into a ContributionsFormModel under the same key the main list
     * exposes, and the confirmation service handles it with the request's locale.
     */
    @RequestMapping("/" + CANDIDATE_CONTRIBUTIONS_URL + "/saveAnswers")
    public View saveAnswers(
            @ModelAttribute(CANDIDATE_CONTRIBUTIONS_FORM_MODEL) ContributionsFormModel contributionsFormModel,
            BindingResult bindingResult, Model model, HttpServletRequest request,
            RedirectAttributes redirectAttributes) {

        Result result = contributionConfirmationService.confirmAuthorship(contributionsFormModel, getLocale(request));

        // A flash attribute survives the redirect below for the next request only, so the main
        // list can show the outcome without it appearing in the URL.
        redirectAttributes.addFlashAttribute(AUTHOR_CONFIRMATION_RESULT, result);

        return redirectToShow();
    }

    @RequestMapping("/" + CANDIDATE_CONTRIBUTIONS_WITH_WAITING_WORK_CHANGE_URL)
    public String showCandidateContributionsWithWaitingWorkChange(
            @RequestParam(defaultValue = "1", value = "pageNo") int pageNo, Model model, HttpServletRequest request) {

        // Same pattern as the main list but with the plain pageNo parameter; here only
        // workChangeInProgress is fixed, to true, and workComplete is passed as null.
        Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
        if (person != null) {
            model.addAttribute(CONTRIBUTION_SEARCH_RESULT,
                getCandidateContributions(person.getIdPerson(), pageNo, true, null));
            model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
        }

        return CANDIDATE_CONTRIBUTIONS_WITH_WAITING_WORK_CHANGE_VIEW;
    }

    @RequestMapping("/" + CANDIDATE_CONTRIBUTIONS_WITH_INCOMPLETE_WORK_URL)
    public String showCandidateContributionsWithIncompleteWork(
            @RequestParam(defaultValue = "1", value = "pageNo") int pageNo, Model model, HttpServletRequest request) {

        Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
        if (person != null) {
            // Only workComplete is fixed, to false; workChangeInProgress is passed as null.
            model.addAttribute(CONTRIBUTION_SEARCH_RESULT,
                getCandidateContributions(person.getIdPerson(), pageNo, null, false));
            model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo"));
        }

        return CANDIDATE_CONTRIBUTIONS_WITH_INCOMPLETE_WORK_VIEW;
    }

    /**
     * Builds a database search for candidate contributions of idPerson, handing both flags to the
     * builder as given (each may be null), then sets the page. Example: the main list calls it
     * with (id, 3, false, true) to fetch page 3.
     */
    private GuiSearchResult<GuiContributionSearchResultRecord> getCandidateContributions(int idPerson, int pageNo,
            Boolean workChangeInProgress, Boolean workComplete) {
        GuiContributionSearchRequest guiSearchRequest =
            GuiContributionSearchRequestBuilder.create().byIdPerson(idPerson).byCandidate(true)
                    .byWorkChangeInProgress(workChangeInProgress).byWorkComplete(workComplete).build();
        guiSearchRequest.setPageNo(pageNo);

        return (GuiSearchResult) guiSearchService.searchInDb(guiSearchRequest);
    }

    private RedirectView redirectToShow() {
        // The true flag makes the path relative to the servlet context, so the redirect lands on
        // /myCandidateContributions under the application's context path.
        RedirectView redirect = new RedirectView('/' + CANDIDATE_CONTRIBUTIONS_URL, true);
        // Keeps model attributes out of the redirect URL's query string; the outcome travels as a
        // flash attribute instead.
        redirect.setExposeModelAttributes(false);

        return redirect;
    }

}
