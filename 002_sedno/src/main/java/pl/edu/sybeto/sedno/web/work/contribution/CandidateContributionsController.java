/*
 * Serves the current user's list of candidate contributions and three actions on one candidate
 * document: deny it, confirm it, or open it in the work wizard. The list search runs in this
 * order: store the bound page size in user preferences, replace the filter's person id with the
 * current user's, convert the request to a service filter, search, then convert the hits for the
 * view. Deny and confirm redirect back to the list, and confirm passes its outcome as flash
 * attributes. Each @Guard handler matches the pointcut of the security aspect in this package,
 * which throws AccessDeniedException when the user has no linked person.
 */
package pl.edu.sybeto.sedno.web.work.contribution;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.dto.WrappedWorkDTO;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.contribution.CandidateContribution;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionSearchFilter;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionSearchService;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionService;
import pl.edu.sybeto.sedno.services.work.CoansysWorkRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.controller.SednoController;
import pl.edu.sybeto.sedno.web.search.GuiSearchHelper;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.service.convert.database.SearchResultConverter;
import pl.edu.sybeto.sedno.web.security.Guard;
import pl.edu.sybeto.sedno.web.user.UserPreferences;

@Controller("candidateContributionsController")
public class CandidateContributionsController extends SednoController {

	private static final String CANDIDATE_CONTRIBUTIONS_SEARCH_RESULT = "candidateContributionsSearchResult";
    private static final String CANDIDATE_CONTRIBUTIONS_SEARCH_REQUEST = "candidateContributionsSearchRequest";

    /**
     * The view name and the URL segment have the same value but different roles. The first is the
     * template rendered by the list handler. The second is the path prefix for every mapping and
     * every redirect here.
     */
    private static final String CANDIDATE_CONTRIBUTIONS_VIEW = "myCandidateContributions";
    private static final String CANDIDATE_CONTRIBUTIONS_URL = "myCandidateContributions";

    @Autowired
	private CandidateContributionSearchService candidateContributionSearchService;
    @Autowired
    private SearchResultConverter searchResultConverter;
    @Autowired
    private CandidateContributionSearchRequestConverter searchRequestConverter;
    @Autowired
    private CandidateContributionService candidateContributionService;
    @Autowired
    private WorkRepository workRepository;
    @Autowired
    private UserPreferences userPreferences;
    @Autowired
    private CoansysWorkRepository coansysWorkRepository;

    @ModelAttribute(CANDIDATE_CONTRIBUTIONS_SEARCH_REQUEST)
    public GuiCandidateContributionSearchRequest createSearchRequest() {
        GuiCandidateContributionSearchRequest searchRequest = new GuiCandidateContributionSearchRequest();
        searchRequest.setPageSize(userPreferences.getSearchPageSize());
        return searchRequest;
    }

    @RequestMapping(value = "/" + CANDIDATE_CONTRIBUTIONS_URL)
    @Guard
    public String showCandidateContributions(@ModelAttribute(CANDIDATE_CONTRIBUTIONS_SEARCH_REQUEST) GuiCandidateContributionSearchRequest searchRequest, Model model, HttpServletRequest request) {
        // Saving the bound page size makes the next createSearchRequest default to it.
        userPreferences.setSearchPageSize(searchRequest.getPageSize());
        Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
        searchCandidateContributions(person, searchRequest, model, request);
        return CANDIDATE_CONTRIBUTIONS_VIEW;
    }
	
    @RequestMapping(value = "/" + CANDIDATE_CONTRIBUTIONS_URL + "/denyAuthorship")
    @Guard
    public String denyAuthorship(@RequestParam("extDocId") String extDocId, Model model, HttpServletRequest request) {
        Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
        // Only the current user's person id is passed, so a user can deny authorship only for
        // themselves. No flash message is set; the redirect reruns the list search.
        candidateContributionService.denyAuthorship(person.getIdPerson(), extDocId);
        return "redirect:/" + CANDIDATE_CONTRIBUTIONS_URL;
    }
    
    @RequestMapping(value = "/" + CANDIDATE_CONTRIBUTIONS_URL + "/confirmAuthorship")
    @Guard
    public String confirmAuthorship(@RequestParam("extDocId") String extDocId, @RequestParam("contributorName") String contributorName, RedirectAttributes redirectAttributes, Model model, HttpServletRequest request) {
        Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
        // When auto-confirmation is not possible, nothing is confirmed. The flag, the document id
        // and the contributor name are flashed to the redirected list page so it can offer another
        // route for that document.
        boolean authorshipAutoConfirmationPossible = candidateContributionService.isAuthorshipAutoConfirmationPossible(extDocId, contributorName);
        if (!authorshipAutoConfirmationPossible) {
            redirectAttributes.addFlashAttribute("authorshipAutoConfirmationImpossible", true);
            redirectAttributes.addFlashAttribute("extDocId", extDocId);
            redirectAttributes.addFlashAttribute("contributorName", contributorName);
        } else {
            candidateContributionService.confirmAuthorship(person.getIdPerson(), extDocId, contributorName, WebappHelper.getCurrentSednoUser());
            addConfirmSuccessInfo(extDocId, redirectAttributes);
        }
        return "redirect:/" + CANDIDATE_CONTRIBUTIONS_URL;
    }
    
    /**
     * The contributor name is URL-encoded as UTF-8 because it may contain spaces or non-ASCII
     * characters, while the document id is appended unencoded. UTF-8 is a charset every Java
     * platform must support, so the declared UnsupportedEncodingException comes only from the
     * encode signature.
     */
    @RequestMapping(value = "/" + CANDIDATE_CONTRIBUTIONS_URL + "/openToConfirmAuthorship")
    @Guard
    public String openToConfirmAuthorship(@RequestParam("extDocId") String extDocId, @RequestParam("contributorName") String contributorName, RedirectAttributes redirectAttributes, Model model, HttpServletRequest request) throws UnsupportedEncodingException {
        // redirect to the work wizard, passing the candidate document id and contributor name
        return "redirect:/work-wizard" + 
                "?coansysDocId=" + extDocId + 
                "&candidateContributorName=" + URLEncoder.encode(contributorName, "UTF-8");
    }
    
    private void searchCandidateContributions(Person person, GuiCandidateContributionSearchRequest searchRequest, Model model, HttpServletRequest request) {
        // This overwrites any personId bound from request parameters, so the search always uses
        // the logged-in user's person.
        searchRequest.getFilter().setPersonId(person.getIdPerson());
        // The inherited convert returns a general filter type, hence the cast. The service result
        // is then turned into the generic GUI result records that the view renders.
        GuiSearchResult<GuiCommonSearchResultRecord<CandidateContribution>> candidateContributions = searchResultConverter.convert(
                this.candidateContributionSearchService.searchCandidateContributions((CandidateContributionSearchFilter) searchRequestConverter.convert(searchRequest)));
        model.addAttribute(CANDIDATE_CONTRIBUTIONS_SEARCH_RESULT, candidateContributions);
        // Base link built from the current request, used by the view to form pagination links.
        model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request));
    }
    
    private void addConfirmSuccessInfo(String extDocId, RedirectAttributes redirectAttributes) {
        Result result = new Result();
        // The work is loaded through coansysWorkRepository only to put its original title into the
        // confirmation message as its replacement value.
        WrappedWorkDTO wrappedWork = coansysWorkRepository.getCoansysInitializedWork(extDocId);
        result.addMessage(Message.create(Severity.INFO)
                .addCode("candidateContributions.contributionHasBeenConfirmed")
                .addReplacements(wrappedWork.getWork().getOriginalTitle()));
        redirectAttributes.addFlashAttribute("result", result);
    }
    
    
}
