/*
 * Serves journal pages: journal details with its representatives and a survey draft notice, survey
 * details, a JSON journal search, and the actions that add and remove journal representatives.
 * Each action checks permission through the inherited sednoAccessDecisionVoter, calls
 * journalService, and redirects back to the journal page. Action results cross that redirect as
 * session attributes, and showJournalDetails clears them so they show once. Removing one's own
 * login first goes to a confirmation page, whose submit does the removal and calls reauthenticate.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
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
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.view.RedirectView;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.JournalService;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiJournalSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiJournalSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.work.service.WorkRepositoryFacade;

/**
 * Model attributes with these names are kept in the HTTP session, so a result added before a
 * redirect is still in the model when the journal page is rendered.
 */
@Controller
@RequestMapping("journals")
@SessionAttributes({JournalController.REPRESENTATIVE_ADD_ACTION_RESULT, JournalController.REPRESENTATIVE_REMOVE_ACTION_RESULT, JournalController.REPRESENTATIVE_LOGIN})
public class JournalController extends SednoController {
	
	private Logger log = LoggerFactory.getLogger(JournalController.class);
	
	private static final String JOURNALS_LINK = "journals/";

	private static final String JOURNAL_DETAILS_VIEW = "journalDetails";
	private static final String JOURNAL_SURVEY_DETAILS_VIEW = "journalSurveyDetails";

	// Public because the same names serve as request parameter and path variable names in the
	// mappings below.
	public static final String JOURNAL_ID = "journalId";
	public static final String JOURNAL_SURVEY_ID = "journalSurveyId";
	private static final String JOURNAL_REPRESENTATIVES = "journalRepresentatives";
	private static final String JOURNAL_SURVEY = "journalSurvey";
	public static final String REPRESENTATIVE_LOGIN = "representativeLogin";
	public static final String REPRESENTATIVE_ADD_ACTION_RESULT = "representativeAddActionResult";
	public static final String REPRESENTATIVE_REMOVE_ACTION_RESULT = "representativeRemoveActionResult";
	private static final String ADDING_SURVEY_GRANTED = "addingSurveyGranted";
	private static final String SURVEY_DRAFT = "surveyDraft";
	private static final String JOURNAL_REPRESENTATIVE_REMOVE_QUESTION = "representativeRemoveQuestion";
	
	private static final String SELECT_REDIRECT_URL = "onSelectRedirectUrl";
	private static final String NUMBER_OF_JOURNAL_ARTICLES = "numberOfJournalArticles";

    @Autowired
    private JournalService journalService;
	
    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private GuiSearchService guiSearchService;
    
    @Autowired
    private WorkRepositoryFacade workRepositoryFacade;
    
    @RequestMapping("/{journalId}")
    public String showJournalDetails(@PathVariable(JOURNAL_ID) int journalId,
    		@RequestParam(value = SELECT_REDIRECT_URL, required = false) String onSelectRedirectUrl,
    								ModelMap model, SessionStatus session, HttpServletRequest request) {
    	// Marks the session attributes for removal once this request ends, so a pending add or
    	// remove result is rendered on this page once and not again on reload.
    	session.setComplete();
    	Result result = new Result();
    	Journal journal = journalRepository.getInitializedJournal(journalId);
		model.addAttribute("journal", journal);
		model.addAttribute(NUMBER_OF_JOURNAL_ARTICLES, workRepositoryFacade.getNumberOfJournalArticles(journal.getId()));
		// The representatives list is loaded only for users allowed to manage all representatives
		// of this journal; other users get no JOURNAL_REPRESENTATIVES attribute.
		if (sednoAccessDecisionVoter.isAllJournalRepresentativeGranted(journalId)){
			List<SednoUser> journalRepresentatives = userRepository.getByRoleAndJournalContext(RoleName.JOURNAL_REPRESENTATIVE, journalId);
			model.addAttribute(JOURNAL_REPRESENTATIVES, journalRepresentatives);
		}
		// The flag is always put in the model, true or false, so the view can show or hide the
		// survey action.
		boolean addingSurveyGranted = sednoAccessDecisionVoter.isAddJournalSurveyGranted(journal);
		model.addAttribute(ADDING_SURVEY_GRANTED, addingSurveyGranted);
		if (addingSurveyGranted){
			// Looks up the current user's draft survey for this journal. A null draft still goes
			// into the model but adds no info message.
			JournalSurvey surveyDraft = journalRepository.getSurveyDraft(journalId, WebappHelper.getCurrentSednoUser().getId());
			model.addAttribute(SURVEY_DRAFT, surveyDraft);
			if (surveyDraft!=null){
				result.addMessage(messageBuilder.buildInfoMessage(getLocale(request), "", "journalSurvey.draft.exists"));
			}
		}
		model.addAttribute("result", result);
		model.addAttribute(SELECT_REDIRECT_URL, onSelectRedirectUrl);
		return JOURNAL_DETAILS_VIEW;
    }
    
	@RequestMapping("/{journalId}/surveys/{journalSurveyId}")
	public String showJournalSurveyDetails(@PathVariable(JOURNAL_ID) int journalId,
			@PathVariable(JOURNAL_SURVEY_ID) int journalSurveyId,
			Model model, HttpServletRequest request) {
		JournalSurvey journalSurvey = journalRepository.loadJournalSurvey(journalSurveyId);
		journalSurvey.getDocument().resolveTransientQuestionReferences();
		// the survey must belong to the journal from the path
		if (journalSurvey.getJournal().getIdJournal()!=journalId){
			// A survey id reached under another journal's path redirects to the journal named in
			// the path instead of showing the survey.
			return "redirect:/"+JOURNALS_LINK+journalId;
		}
		if (sednoAccessDecisionVoter.isReadJournalSurveyGranted(journalSurvey)){
			model.addAttribute(JOURNAL_SURVEY, journalSurvey);
			return JOURNAL_SURVEY_DETAILS_VIEW;
		}
		// Reached only when the survey belongs to the journal but reading it is not granted.
		throw new AccessDeniedException("No permission for this section");
	}
	
	/**
	 * Adding new journal representative
	 * @param representativeLogin login of new representative
	 * @param journalId journal identifier
	 * @param model model
	 * @return application redirect to journal page
	 */
    @RequestMapping(value="/addJournalRepresentative", method = RequestMethod.POST)
    public RedirectView addNewRepresentative(@RequestParam(REPRESENTATIVE_LOGIN) String representativeLogin, 
                                     @RequestParam(JOURNAL_ID) int journalId,
                                     Model model, HttpServletRequest request) {
    	Result result = new Result();
    	// trim runs before the null-safe isEmpty, so the parameter itself must be present. A blank
    	// login yields an error result, and the service is then not called.
    	if (StringUtils.isEmpty(representativeLogin.trim())){
    		result.addMessage(Message.create(Severity.ERROR).addCode("journal.newRepresentative.emptyLogin"));
		}
    	// The service result replaces the local one only when the login is non-blank and the user
    	// may manage all representatives of the journal.
    	if (!result.isError() && sednoAccessDecisionVoter.isAllJournalRepresentativeGranted(journalId)){
	        SednoUser cUser = WebappHelper.getCurrentSednoUser();
	        ExecutionContext ctx = createExecutionContext(request);
			result = journalService.addJournalRepresentative(representativeLogin, journalId, cUser.getLogin(), ctx);
    	} else {
    		log.error("no permission for adding new representative for user: " + WebappHelper.getCurrentSednoUser().getLogin());
    	}
    	// On error the typed login is kept as a session attribute, so the journal page can refill
    	// the form.
    	if (result.isError()){
    		model.addAttribute(REPRESENTATIVE_LOGIN, representativeLogin);
    	}
    	model.addAttribute(REPRESENTATIVE_ADD_ACTION_RESULT, result);
    	RedirectView redirect = new RedirectView("/"+JOURNALS_LINK+journalId, true);
    	// Model attributes are not appended to the redirect URL; they reach the journal page
    	// through the session attributes instead.
    	redirect.setExposeModelAttributes(false);
    	return redirect;
    }
    
	@RequestMapping(value="/removeRepresentative", method = RequestMethod.POST)
	public String removeRepresentative(@RequestParam(REPRESENTATIVE_LOGIN) String representativeLogin, 
	                                @RequestParam(JOURNAL_ID) int journalId,
	                                Model model, HttpServletRequest request) {
	    Result result = new Result();
	    //removing yourself is hard question, delegate this step, to ask if you are sure
	    //it is not HTTP spec compliant,but we don't care
	    SednoUser cUser = WebappHelper.getCurrentSednoUser();
        // For one's own login, journalId and the login travel with the redirect to the
        // confirmation page, and nothing is removed yet.
        if (representativeLogin.equals(cUser.getLogin())){
        	model.addAttribute(JOURNAL_ID, journalId);
    		model.addAttribute(REPRESENTATIVE_LOGIN, representativeLogin);
        	return "redirect:/"+JOURNALS_LINK+JOURNAL_REPRESENTATIVE_REMOVE_QUESTION;
        }
	    if (sednoAccessDecisionVoter.isAllJournalRepresentativeGranted(journalId)){
	        ExecutionContext ctx = createExecutionContext(request);
		    result = journalService.removeJournalRepresentative(representativeLogin, journalId,cUser.getLogin(),  ctx);
	    } else {
	    	log.error("no permission for removing representative for user: " + WebappHelper.getCurrentSednoUser().getLogin());
	    }
	    // After one's own login is removed successfully, reauthenticate is called, because the
	    // current user has just lost the representative role for this journal.
	    if (!result.isError() && (representativeLogin.equals(WebappHelper.getCurrentSednoUser().getLogin()))){
	    		userSecurityService.reauthenticate();
	    }
	    // Stored as a session attribute and shown once on the journal page after the redirect.
	    model.addAttribute(REPRESENTATIVE_REMOVE_ACTION_RESULT, result);
	    return "redirect:/"+JOURNALS_LINK+journalId;
	}
	
	// journalId is required here though not read; it arrives in the query of the redirect issued
	// by removeRepresentative.
	@RequestMapping(value="/"+JOURNAL_REPRESENTATIVE_REMOVE_QUESTION, method = RequestMethod.GET)
	public String removeRepresentativeQuestion(@RequestParam(JOURNAL_ID) int journalId) {
		return JOURNAL_REPRESENTATIVE_REMOVE_QUESTION;
	}
	
	@RequestMapping(value="/"+JOURNAL_REPRESENTATIVE_REMOVE_QUESTION, method = RequestMethod.POST)
	public String removeRepresentativeQuestionSubmit(@RequestParam(JOURNAL_ID) int journalId,
	                                @RequestParam(REPRESENTATIVE_LOGIN) String representativeLogin, 
	                                HttpServletRequest request) {
		// A submitted "ignore" parameter cancels the removal and returns to the journal page.
		if (request.getParameter("ignore")!=null){
			return "redirect:/"+JOURNALS_LINK+journalId;			
		}
	    Result result = new Result();
	    // Uses the same permission check and the same self-reauthentication as
	    // removeRepresentative, but stores no result for the journal page.
	    if (sednoAccessDecisionVoter.isAllJournalRepresentativeGranted(journalId)){
	    	result = journalService.removeJournalRepresentative(representativeLogin, journalId, WebappHelper.getCurrentSednoUser().getLogin(),  createExecutionContext(request));
	    } else {
	    	log.error("no permission for removing representative for user: " + WebappHelper.getCurrentSednoUser().getLogin());
	    }
	    if (!result.isError() && (representativeLogin.equals(WebappHelper.getCurrentSednoUser().getLogin()))){
    		userSecurityService.reauthenticate();
	    }
    	return "redirect:/"+JOURNALS_LINK+journalId;
	}
	
	@RequestMapping(value = "/searchJournals", method = RequestMethod.GET)
	@ResponseBody
	public GuiSearchResult<GuiJournalSearchResultRecord> searchJournals(@ModelAttribute("request") GuiJournalSearchRequest request, BindingResult bindingResult) {
		// The BindingResult parameter makes Spring record binding errors instead of throwing, so
		// the search runs with whatever fields did bind. The result is written straight to the
		// response body.
		return guiSearchService.search(request);
	}
}
