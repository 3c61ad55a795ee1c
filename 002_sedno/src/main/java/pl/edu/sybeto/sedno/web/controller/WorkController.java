/*
 * Serves the "works" pages of a Spring MVC app: it builds the work details view and handles
 * actions on one work, such as deleting it, assigning or unassigning persons and institutions,
 * voting on its last change and confirming roles and institutions. The action handlers call a
 * service and then redirect to /works/{workId}, passing any Result as a flash attribute so the
 * details page can show it after the redirect. JSON endpoints cover duplicate lookup, Solr search,
 * citations and book titles. The duplicate lookup runs through a TaskSynchronizer that is kept in
 * the HTTP session through @SessionAttributes and created by createCandidateServiceSynchronizer.
 * showWorkDetails fills the model through several private helpers, one of which takes over
 * one-time values that the work wizard left in the session.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.crmanager.logic.ChangeRequestManager;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.synchronizer.KickedOffException;
import pl.edu.sybeto.sedno.common.synchronizer.TaskSynchronizer;
import pl.edu.sybeto.sedno.model.CitationStyle;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.work.Voting;
import pl.edu.sybeto.sedno.model.work.VotingStatus;
import pl.edu.sybeto.sedno.services.CandidateSearchResults;
import pl.edu.sybeto.sedno.services.FulltextService;
import pl.edu.sybeto.sedno.services.IssueRepository;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.WorkChangeRepository;
import pl.edu.sybeto.sedno.services.WorkChangeService;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.dict.CitationStyleRepository;
import pl.edu.sybeto.sedno.web.common.SimpleValue;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.dto.CandidateRow;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiWorkSearchResultRecord;
import pl.edu.sybeto.sedno.web.work.service.CitationOutputType;
import pl.edu.sybeto.sedno.web.work.service.CitationService;
import pl.edu.sybeto.sedno.web.work.service.CitationStyleLanguage;
import pl.edu.sybeto.sedno.web.work.service.GuiContributionService;
import pl.edu.sybeto.sedno.web.work.service.GuiVotingService;
import pl.edu.sybeto.sedno.web.work.service.GuiWorkInstitutionService;
import pl.edu.sybeto.sedno.web.work.service.GuiWorkService;
import pl.edu.sybeto.sedno.web.work.service.NonConfirmedContributionService;
import pl.edu.sybeto.sedno.web.work.service.NonConfirmedWorkInstitutionService;
import pl.edu.sybeto.sedno.web.work.service.RevisionFormatter;
import pl.edu.sybeto.sedno.web.work.service.UiCandidateService;
import pl.edu.sybeto.sedno.web.work.service.WorkRepositoryFacade;

/**
 * Kontroler obsługujący podstronę publikacji.
 */
@Controller
@RequestMapping("works")
@SessionAttributes({"candidateServiceSynchronizer"})
public class WorkController extends SednoController {

	// Instance logger, used when a session synchronizer is created and when a duplicate lookup
	// task is kicked off.
	private Logger log = LoggerFactory.getLogger(WorkController.class);
	
	/**
	 * Nazwa widoku.
	 */
	private static final String WORK_DETAILS_VIEW = "workDetails";

	// Path variable name shared by every /{workId} mapping in this controller.
	private static final String WORK_ID = "workId";
	
	private static final String WORK_TYPE = "workType";

	// Model key for whether the last change may be shown; it is set on every details request, even
	// when no voting exists.
	private static final String IS_LAST_CHANGE_ELIGIBLE_TO_SHOW = "isLastChangeEligibleToShow";

	private static final String LAST_VOTING_STATUS = "lastVotingStatus";
	
	// Used both as a request parameter and as a model key, so the vote redirects can append it to
	// the URL and the view can read it back.
	private static final String SHOW_LAST_CHANGE = "showLastChange";
	
	private static final String VOTING = "voting";
	
	private static final String IS_VOTING_CARD_FOR_CURRENT_USER = "isVotingCardForUser";
	
	// Flash key shared by all four assign and unassign actions, so person and institution results
	// reach the page under the same name.
	private static final String ASSIGN_PERSON_TO_CONTRIBUTION_RESULT = "assignPersonToContributionResult";
	
	// Used both as a request parameter and as a model key; showWorkDetails passes the value
	// through unchanged, including null.
	private static final String SELECT_REDIRECT_URL = "onSelectRedirectUrl";
	
	public static final String NUMBER_OF_BOOK_CHAPTERS = "numberOfBookChapters";
	
	// Must match the @SessionAttributes value on the class and the @ModelAttribute names below; if
	// they differ, Spring stops keeping the synchronizer in the session and builds a new one for
	// each request.
	public static final String SESSION_ATTR_CANDIDATE_SERVICE_SYNCHRONIZER = "candidateServiceSynchronizer";
	
	public static final String CITATION_STYLES = "citationStyles";
	
	// Model key for whether a duplicate issue has already been reported for the work.
	public static final String REPORTED_AS_DUPLICATE = "reportedAsDuplicate";

	@Autowired
	private WorkRepository workRepository;

	@Autowired
	private GuiWorkService guiWorkService;

	@Autowired
	private GuiWorkInstitutionService uiWorkInstitutionService;

	@Autowired
	private UiCandidateService uiCandidateService;

	@Autowired
	private GuiSearchService guiSearchService;

    @Autowired
    private FulltextService fulltextService;

	@Autowired
	private WorkChangeRepository workChangeRepository;
	
    @Autowired
	private WorkChangeService workChangeService;
    
    @Autowired
	private GuiVotingService guiVotingService;
    
    @Autowired
    private WorkRepositoryFacade workRepositoryFacade;
    
    @Autowired
    private CitationService citationService;
    
    @Autowired
    private CitationStyleRepository citationStyleRepository;
    
    @Autowired
    private IssueRepository issueRepository;
    
    @Autowired
    private GuiContributionService uiContributionService;
    
    @Autowired
    private ChangeRequestManager changeRequestManager;
    
    @Autowired
    private UserRepository userRepository;
    
    @Autowired
    private NonConfirmedWorkInstitutionService nonConfirmedWorkInstitutionService;

    @Autowired
    private NonConfirmedContributionService nonConfirmedContributionService;

	// When showLastChange is missing it binds as false, so the last change is hidden unless a link
	// asks for it with showLastChange=true.
	@RequestMapping("/{workId}")
	public String showWorkDetails(@PathVariable(WORK_ID) int workId, @RequestParam(value = SHOW_LAST_CHANGE, required = false) boolean showLastChange,
	        @RequestParam(value = SELECT_REDIRECT_URL, required = false) String onSelectRedirect, Model model, HttpServletRequest request) {

		Work work = null;
		work = workRepository.getInitializedWork(workId);
		model.addAttribute("work", work);
		
		// The chapter count is looked up only for books; for any other work type the view gets no
		// numberOfBookChapters attribute.
		if(work.getWorkType().equals(WorkType.BOOK)) {
			model.addAttribute(NUMBER_OF_BOOK_CHAPTERS, workRepositoryFacade.getNumberOfBookChapters(work.getId()));
		}
		
        // Which fulltext downloads are allowed depends on the caller, so an execution context is
        // built from the current request.
        List<Integer> allowedDownloads = fulltextService.getAllowedDownloads(workId, createExecutionContext(request));
        model.addAttribute("allowedDownloads", allowedDownloads);

		model.addAttribute(SELECT_REDIRECT_URL, onSelectRedirect);
		
		// Uses the request locale to format the revision; prepareRevisionsHistory instead takes
		// its locale from LocaleContextHolder.
		showLastWorkChange(work, showLastChange, model, getLocale(request));
		model.addAttribute(CITATION_STYLES, citationStyleRepository.getAll());
		
		model.addAttribute(REPORTED_AS_DUPLICATE, issueRepository.isDuplicateIssueReported(workId));
		
		// This parameter marks a return from the duplicate-search picker; the chosen id is passed
		// to the view as a raw string, not parsed.
		if(request.getParameterMap().containsKey("searchedForWorkDuplicate")) {
		    model.addAttribute("selectedWorkDuplicateId", request.getParameter("selectedItemId"));
		}
		
		// Runs after the regular attributes are set, so wizard values stored under the same names
		// (for example workRevision) replace them.
		processParametersFromWorkWizard(model, request);

		// Both confirmation lists are computed for the person linked to the signed-in user.
		model.addAttribute("rolesToConfirm",
		        nonConfirmedContributionService.getRolesToConfirm(work, WebappHelper.getCurrentSednoUserPerson()));
		model.addAttribute("canConfirmWorkInstitution",
		        nonConfirmedWorkInstitutionService.getCurrentUserNonConfirmedWorkInstitutions(work));

		prepareRevisionsHistory(model, work);
		
		return WORK_DETAILS_VIEW;
	}

	@RequestMapping(value = "/{workId}/delete", method = RequestMethod.POST)
	public String deleteWork(@PathVariable(WORK_ID) int workId, @RequestParam(value = "duplicateWorkId", required = false) String duplicateWorkId,
	        RedirectAttributes redirectAttributes, Model model, HttpServletRequest request) {

	    // The optional duplicate id is checked first; only a valid or absent id leads to a
	    // deletion. For example "abc" gives an error Result and nothing is deleted, "42" calls
	    // delete(workId, 42), and no parameter calls delete(workId, null).
	    Result result = validateDuplicate(duplicateWorkId);
	    if(!result.isError()) {
            Integer duplicateWorkIdInteger = null;
            if(duplicateWorkId != null) {
                // This parse cannot fail, because validateDuplicate has already parsed the same
                // string without error.
                duplicateWorkIdInteger = Integer.parseInt(duplicateWorkId);
            }
            result = guiWorkService.delete(workId, duplicateWorkIdInteger);
	    }

		// The result is flashed in every case, error or not, and the user always goes back to the
		// same work page.
		redirectAttributes.addFlashAttribute("workDeletionResult", result);

		return "redirect:/works/" + workId;
	}

	@RequestMapping(value = "/{workId}/contributions/{contributionId}/assignPerson")
	public String assignPersonToContribution(@PathVariable(WORK_ID) int workId, @PathVariable("contributionId") int contributionId,
	        @RequestParam("selectedItemId") int personId, RedirectAttributes redirectAttributes, Model model,
	        HttpServletRequest request) {

		// selectedItemId comes from the person picker and is the id of the person to attach to the
		// contribution.
		Result result = uiContributionService.assignPersonToContribution(workId, contributionId, personId);

		redirectAttributes.addFlashAttribute(ASSIGN_PERSON_TO_CONTRIBUTION_RESULT, result);

		return "redirect:/works/" + workId;
	}

    @RequestMapping(value = "/{workId}/contributions/{contributionId}/unassignPerson")
    public String unassignPersonFromContribution(@PathVariable(WORK_ID) int workId,
            @PathVariable("contributionId") int contributionId,
            RedirectAttributes redirectAttributes, Model model, HttpServletRequest request) {

        // Shares the flash key with assignment, so the page shows this result in the same place.
        Result result = uiContributionService.unassignPersonFromContribution(workId, contributionId);

        redirectAttributes.addFlashAttribute(ASSIGN_PERSON_TO_CONTRIBUTION_RESULT, result);

        return "redirect:/works/" + workId;
    }

	@RequestMapping(value = "/{workId}/workInstitutions/{workInstitutionId}/assignInstitution")
	public String assignInstitutionToWorkInstitution(@PathVariable(WORK_ID) int workId, @PathVariable("workInstitutionId") int workInstitutionId,
	        @RequestParam("selectedItemId") int institutionId, RedirectAttributes redirectAttributes, Model model,
	        HttpServletRequest request) {

		// selectedItemId here holds the institution id picked for this work institution entry.
		Result result = uiWorkInstitutionService.assignInstitutionToWorkInstitution(workId, workInstitutionId, institutionId);

		redirectAttributes.addFlashAttribute(ASSIGN_PERSON_TO_CONTRIBUTION_RESULT, result);

		return "redirect:/works/" + workId;
	}

	@RequestMapping(value = "/{workId}/workInstitutions/{workInstitutionId}/unassignInstitution")
	public String unassignInstitutionFromWorkInstitution(@PathVariable(WORK_ID) int workId, @PathVariable("workInstitutionId") int workInstitutionId,
	        RedirectAttributes redirectAttributes, Model model, HttpServletRequest request) {

	    // The result is flashed under the contribution key, like every other assignment action.
	    Result result = uiWorkInstitutionService.unassignInstitutionFromWorkInstitution(workId, workInstitutionId);

		redirectAttributes.addFlashAttribute(ASSIGN_PERSON_TO_CONTRIBUTION_RESULT, result);

		return "redirect:/works/" + workId;
	}

    /**
     * Akceptuje ostatnią zmianę publikacji.
     */
    @RequestMapping(value = "/{workId}/voteChange", params = "accept")
    public String acceptChange(@PathVariable(WORK_ID) int workId, Model model, HttpServletRequest request) {

        // The redirect adds showLastChange=true so that, after voting, the page opens with the
        // last change and its voting status shown.
        guiVotingService.acceptLastChange(workId);

        return "redirect:/works/" + workId + "?" + SHOW_LAST_CHANGE + "=true";
    }

    @RequestMapping(value = "/{workId}/voteChange", params = "reject")
    public String rejectChange(@PathVariable(WORK_ID) int workId, Model model, HttpServletRequest request) {

        // Same flow as acceptChange; the two handlers differ only by the accept or reject request
        // parameter.
        guiVotingService.rejectLastChange(workId);

        return "redirect:/works/" + workId + "?" + SHOW_LAST_CHANGE + "=true";
    }

	/**
	 * Zwraca wyniki wyszukiwania dla duplikatu
	 */
	@RequestMapping(value = "/duplicates", method = RequestMethod.GET)
	public @ResponseBody
	Object getDuplicates(
			String workTitle, 
			final WorkType workType, 
			final int editedWorkId,
			@ModelAttribute(SESSION_ATTR_CANDIDATE_SERVICE_SYNCHRONIZER) TaskSynchronizer<List<CandidateRow>> synchronizer) {

		// A new task is built for each request and captures the query values; its toString is only
		// used in the debug message below.
		Callable<List<CandidateRow>> task = new Callable<List<CandidateRow>>() {

			@Override
			public List<CandidateRow> call() throws Exception {
				return uiCandidateService.getDuplicates(workType, workTitle, editedWorkId);
			}

			public String toString() {
				return "candidateService.getCandidates(" + workTitle + ")";
			}
		};

		try {
			// The session synchronizer runs the task. If it throws KickedOffException, the task is
			// only logged at debug level and null is returned, so the response carries no
			// candidate rows.
			return synchronizer.execute(task);
		} catch (KickedOffException e) {
			log.debug("task " + task + " was kicked off");
			return null;
		}
	}
	
	/**
	 * Wyszukuje prace w indeksie Solr
	 */
	@RequestMapping(value = "/searchWorks/", method = RequestMethod.GET)
	public @ResponseBody GuiSearchResult<GuiWorkSearchResultRecord> searchWorks(@ModelAttribute("request") GuiWorkSearchRequest request,
	        BindingResult bindingResult) {

        // The query parameters are bound into the GuiWorkSearchRequest model attribute, and the
        // Solr search result is returned as the response body.
        return guiSearchService.searchInSolr(request);
	}
	
	/**
	 * worksIds = ids prac rozdzielone "-"
	 * 
	 * @param citationStyleId - używany, gdy nie podano citationStyleCode
	 */
    @RequestMapping(value = "/getCitation", params = "worksIds")
    public @ResponseBody List<String> getCitation(String worksIds, Integer citationStyleId, String citationStyleCode, CitationStyleLanguage lang,
            CitationOutputType outputType) {
        
        // At least one way to pick the style is required; when both the code and the id are
        // missing, the request fails with IllegalArgumentException.
        if(citationStyleCode == null && citationStyleId == null) {
            throw new IllegalArgumentException();
        }
        
        // When no output type is given, citations are produced as HTML.
        CitationOutputType outT = outputType != null ? outputType : CitationOutputType.HTML;
        
		// Example: "12-7-30" gives ids [12, 7, 30] in that order; a part that is not a number,
		// such as "12--7", throws NumberFormatException.
		String[] temp = worksIds.split("-");

		List<Integer> ids = new ArrayList<Integer>();

		for (String id : temp) {
			ids.add(Integer.parseInt(id));
		}

		// The code wins over the id: the repository is queried only when no code is given, so with
		// code "x" and id 5 the id is ignored.
		if (citationStyleCode == null) {
			CitationStyle cs = citationStyleRepository.get(citationStyleId);
			citationStyleCode = cs.getCode();
		}

		return citationService.makeCitation(ids, citationStyleCode, lang, outT);

	}
    
    @RequestMapping(value = "/{workId}/confirmContributorRole", method = RequestMethod.POST)
    public String confirmContributorRole(@PathVariable(WORK_ID) final int workId, @RequestParam("contributorRoleToConfirm") ContributorRole role) {
    	
    	// The role is confirmed for the person of the signed-in user, not for a person named in
    	// the request.
    	nonConfirmedContributionService.confirmContributorRole(workId, WebappHelper.getCurrentSednoUserPerson(), role);
        
        return "redirect:/works/" + workId;
    }
    
    @RequestMapping(value = "/{workId}/confirmWorkInstitution", method = RequestMethod.POST)
    public String confirmWorkInstitution(@PathVariable(WORK_ID) final int workId, @RequestParam("instToConfirm") int instId) {
    	
        // Confirms the work institution given by instToConfirm for this work.
        nonConfirmedWorkInstitutionService.confirmWorkInstitution(workId, instId);
        
        return "redirect:/works/" + workId;
    }
	
	// Spring skips a @ModelAttribute method when the attribute is already in the model, and
	// session attributes are loaded first, so this runs about once per session and later requests
	// reuse the stored synchronizer.
	@ModelAttribute(SESSION_ATTR_CANDIDATE_SERVICE_SYNCHRONIZER)
	public TaskSynchronizer<CandidateSearchResults> createCandidateServiceSynchronizer() {
		TaskSynchronizer<CandidateSearchResults> synchronizer = TaskSynchronizer.newAutocompletionSynchronizer();
		log.info("created: " + synchronizer);
		return synchronizer;
	}
	
	@RequestMapping(value = "/searchBookTitle", method = RequestMethod.GET)
	public @ResponseBody SimpleValue searchBookTitle(@RequestParam("bookId") int bookId) {
		// The looked-up book title is wrapped by SimpleValue.getInstanceNullToEmpty before it is
		// returned as the JSON body.
		return SimpleValue.getInstanceNullToEmpty(guiWorkService.searchBookTitle(bookId));
	}

	@RequestMapping(value = "/{workId}/changeType/{workType}")
	public String changeType(@PathVariable(WORK_ID) int workId, @PathVariable(WORK_TYPE) WorkType workType) {
		// The work type is not changed here; the request is sent to the work wizard with the
		// source work id and the enum name of the target type.
		return "redirect:/work-wizard?convertFromWorkId=" + workId + "&enforcedWorkType=" + workType;
	}
	
	private void processParametersFromWorkWizard(Model model, HttpServletRequest request) {
		
		// The flag is read from the session as a Boolean; absent means the request did not come
		// from the wizard.
		Boolean cameFromWorkWizard = (Boolean)request.getSession().getAttribute("cameFromWorkWizard");
		
		// All five values are moved only when the flag is true, and the flag itself is among them,
		// so the handoff happens on one request only.
		if(cameFromWorkWizard != null && cameFromWorkWizard == true) {
			moveAttributeFromSessionToModel("cameFromWorkWizard", model, request);
			moveAttributeFromSessionToModel("result", model, request);
			moveAttributeFromSessionToModel("workRevision", model, request);
			moveAttributeFromSessionToModel("madeFromCitation", model, request);
			moveAttributeFromSessionToModel("workChildCallbackUrl", model, request);
		}
	}
	
	// Copies and then removes the value, so a page reload no longer shows wizard results; an
	// absent name becomes a null model attribute.
	private void moveAttributeFromSessionToModel(String name, Model model, HttpServletRequest request) {
		model.addAttribute(name, request.getSession().getAttribute(name));
		request.getSession().removeAttribute(name);
	}

	/**
	 * Dodaje do modelu stan ostatniego głosowania i, jeśli ma być pokazana, ostatnią zmianę publikacji.
	 */
    private void showLastWorkChange(Work work, boolean showLastChange, Model model, Locale locale) {
        // The flag goes into the model before the voting checks, so the view sees it even when
        // there is no voting.
        model.addAttribute(SHOW_LAST_CHANGE, showLastChange);

        // Null means the work has no voting; eligibility is still computed and stored for that
        // case.
        Voting voting = workChangeRepository.getLastVoting(work.getIdWork());
        boolean isChangeEligibleToShow = guiVotingService.isChangeEligibleToShow(work, voting);
        model.addAttribute(IS_LAST_CHANGE_ELIGIBLE_TO_SHOW, isChangeEligibleToShow);

        // Without a voting, the model holds only the two flags and no voting status.
        if (voting == null) {
            return;
        }

        model.addAttribute(LAST_VOTING_STATUS, voting.getVotingStatus());

        // The voting status is always shown when a voting exists, but the revision is loaded only
        // when it is requested.
        if (!showLastChange) {
            return;
        }

        // The revision is loaded and formatted only when it was requested and the service finds it
        // eligible to show.
        if (isChangeEligibleToShow) {
            Revision revision = workChangeService.loadRevisionForUI(voting.getRevision().getIdRevision());
            model.addAttribute("workRevision", new RevisionFormatter(revision, locale));
            model.addAttribute(VOTING, voting);

            // The voting card check applies only to votings still IN_PROGRESS; for a finished
            // voting the attribute is never set.
            if (VotingStatus.IN_PROGRESS.equals(voting.getVotingStatus())) {
                model.addAttribute(IS_VOTING_CARD_FOR_CURRENT_USER, guiVotingService.isCurrentUserPermittedToVote(voting, work));
            }
        }
    }

    private void prepareRevisionsHistory(Model model, Work work) {

        // Takes the root revisions of the work; the false argument is passed through to
        // ChangeRequestManager as is.
        List<Revision> list = changeRequestManager.getRootRevisions(work, false);

        List<RevisionFormatter> formaters = new ArrayList<RevisionFormatter>(list.size());
        Locale locale = LocaleContextHolder.getLocale();

        for (Revision r : list) {
            // The revision author id is stored as a string and parsed to an int, and each revision
            // looks up its user in a separate repository call.
            formaters.add(new RevisionFormatter(r, locale, userRepository.getUninitializedByUserId(Integer.parseInt(r.getAuthorId()))));
        }

        // The history is always set, as an empty list when the work has no root revisions.
        model.addAttribute("revisionsFormatters", formaters);
    }

    // Checks only that the id is a number: null is allowed and gives an empty Result, "12a" gives
    // a Result with one error message, and "12" gives an empty Result.
    private Result validateDuplicate(String duplicateWorkId) {
        Result result = new Result();
        
        if(duplicateWorkId != null) {
            try {
                Integer.parseInt(duplicateWorkId);
            } catch(NumberFormatException e) {
                result.addMessage(Message.create(Severity.ERROR).addCode("validation.deleteWork.duplicate.isNotNumber"));
                return result;
            }
        }
        return result;
    }
}
