/*
 * Serves the journal pages under the journals path: a details page built from repository lookups
 * and voter checks, a page for one journal survey, POST actions that add or remove journal
 * representatives, and two JSON lookups. Every permission decision goes through
 * JournalAccessDecisionVoter. Changes to representatives go through JournalService, with an
 * execution context built from the request. Add and remove actions store a Result as a flash
 * attribute and redirect to the details page, which finds it in its model. The configured
 * questionnaire year splits a journal's surveys into current and archival lists, and it selects
 * the binding survey and the user's draft.
 */
package pl.edu.sybeto.sedno.web.journal;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.i18n.LocaleContextHolder;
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
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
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
import pl.edu.sybeto.sedno.services.JournalScoreListRecordRepository;
import pl.edu.sybeto.sedno.services.JournalService;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.web.common.SimpleValue;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.controller.SednoController;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.SearchCategorySpecificModelFactory;
import pl.edu.sybeto.sedno.web.search.request.SearchCategory;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiJournalSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiJournalSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.work.service.WorkRepositoryFacade;

@Controller
@RequestMapping(value = "journals")
public class JournalController extends SednoController {

    private Logger log = LoggerFactory.getLogger(JournalController.class);

    /**
     * Relative prefix for redirect targets such as redirect:/journals/42, so callers put the
     * leading slash in front themselves.
     */
    private static final String JOURNALS_LINK = "journals/";

    private static final String JOURNAL_DETAILS_VIEW = "journalDetails";

    private static final String JOURNAL_SURVEY_DETAILS_VIEW = "journalSurveyDetails";

    /**
     * Public key shared by the path variable, the request parameters and a flash attribute, so
     * forms and redirects use the same name for the journal id.
     */
    public static final String JOURNAL_ID = "journalId";

    public static final String JOURNAL_SURVEY_ID = "journalSurveyId";


    private static final String JOURNAL_REPRESENTATIVES = "journalRepresentatives";

    private static final String JOURNAL_SURVEY = "journalSurvey";

    public static final String REPRESENTATIVE_LOGIN = "representativeLogin";



    /**
     * Flash attribute keys under which the add and remove actions pass their Result to the details
     * page across the redirect.
     */
    public static final String REPRESENTATIVE_ADD_ACTION_RESULT = "representativeAddActionResult";

    public static final String REPRESENTATIVE_REMOVE_ACTION_RESULT = "representativeRemoveActionResult";

    private static final String ADDING_SURVEY_GRANTED = "addingSurveyGranted";

    private static final String SURVEY_DRAFT = "surveyDraft";

    /**
     * Serves as both the view name and the URL segment of the self-removal confirmation page, so
     * the redirect in removeRepresentative and the mappings below must keep the same value.
     */
    private static final String JOURNAL_REPRESENTATIVE_REMOVE_QUESTION = "representativeRemoveQuestion";

    /**
     * Optional parameter copied unchanged into the details model; it is null when the request
     * omits it.
     */
    private static final String SELECT_REDIRECT_URL = "onSelectRedirectUrl";

    private static final String NUMBER_OF_JOURNAL_ARTICLES = "numberOfJournalArticles";

    private static final String JOURNAL_EDIT_GRANTED = "journalEditGranted";

    private static final String IS_BINDING_SURVEY = "isBindingSurvey";

    private static final String CURRENT_JOURNAL_QUESTIONNAIRE_YEAR = "currentJournalQuestionnaireYear";

    private static final String CURRENT_JOURNAL_SURVEYS = "currentJournalSurveys";

    private static final String ARCHIVAL_JOURNAL_SURVEYS = "archivalJournalSurveys";

    private static final String JOURNAL_SCORE_LIST_RECORDS = "journalScoreListRecords";


    /**
     * Injected from the currentJournalQuestionnaireYear property; it decides which surveys count
     * as current, archival, binding or draft everywhere in this controller.
     */
    @Value("${currentJournalQuestionnaireYear}")
    private int currentJournalQuestionnaireYear;

    @Autowired
    private JournalService journalService;

    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private JournalScoreListRecordRepository journalScoreListRecordRepository;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private GuiSearchService guiSearchService;

    @Autowired
    private WorkRepositoryFacade workRepositoryFacade;

    @Autowired
    private GuiJournalService guiJournalService;

    @Autowired
    private JournalAccessDecisionVoter journalAccessDecisionVoter;

    @Autowired
    private SearchCategorySpecificModelFactory searchCategorySpecificModelFactory;

    @RequestMapping(value = "/{journalId}")
    public String showJournalDetails(@PathVariable(value = JOURNAL_ID) int journalId,
            @RequestParam(value = SELECT_REDIRECT_URL, required = false) String onSelectRedirectUrl,
            ModelMap model, SessionStatus session, HttpServletRequest request) {

        // Marks session-attribute handling as complete, so any @SessionAttributes kept for this
        // handler are cleared before the page is built fresh.
        session.setComplete();

        // Collects messages for the view, such as the draft notice that prepareJournalSurveyModel
        // may add, and is exposed under the name result.
        Result result = new Result();

        // The calls below dereference the returned journal directly, so this lookup must yield a
        // loaded journal.
        Journal journal = journalRepository.getInitializedJournal(journalId);
        model.addAttribute("journal", journal);

        model.addAttribute(NUMBER_OF_JOURNAL_ARTICLES, workRepositoryFacade.getNumberOfJournalArticles(journal.getId()));

        // The representative list is fetched only for users whom the voter lets manage all
        // representatives; for anyone else the attribute is absent from the model.
        if (journalAccessDecisionVoter.isAllJournalRepresentativeGranted(journalId) ) {
            List<SednoUser> journalRepresentatives = userRepository.getByRoleAndJournalContext(RoleName.JOURNAL_REPRESENTATIVE, journalId);

            model.addAttribute(JOURNAL_REPRESENTATIVES, journalRepresentatives);
        }

        // Fills the survey attributes and may add the draft notice to result, and result is placed
        // in the model just below.
        prepareJournalSurveyModel(journal, model, result);

        model.addAttribute(JOURNAL_EDIT_GRANTED, journalAccessDecisionVoter.isEditJournalGranted(journal.getIdJournal()));
        model.addAttribute("result",result);
        model.addAttribute(SELECT_REDIRECT_URL,onSelectRedirectUrl);

        // An empty search request plus the journal-category search model let the page render the
        // journal search form.
        model.addAttribute("searchRequest", new GuiJournalSearchRequest());
        searchCategorySpecificModelFactory.fillModel(model, SearchCategory.JOURNAL, LocaleContextHolder.getLocale());

        model.addAttribute(JOURNAL_SCORE_LIST_RECORDS, journalScoreListRecordRepository.getJournalScoreListRecords(journalId));

        model.addAttribute("reportJournalSurveyIssuePossible", isReportJournalSurveyIssuePossible(journal));

        return JOURNAL_DETAILS_VIEW;
    }

    @RequestMapping(value = "/{journalId}/surveys/{journalSurveyId}")
    public String showJournalSurveyDetails (@PathVariable(value = JOURNAL_ID) int journalId,
            @PathVariable(value = JOURNAL_SURVEY_ID) int journalSurveyId, Model model, HttpServletRequest request) {

        JournalSurvey journalSurvey = journalRepository.loadJournalSurvey(journalSurveyId);
        // Resolves the document's transient question references before the view walks the survey.
        journalSurvey.getDocument().resolveTransientQuestionReferences();
        // A survey that belongs to another journal sends the user to the requested journal's page
        // before any permission check; for example, /journals/5/surveys/9, where survey 9 is in
        // journal 7, redirects to /journals/5.
        if (journalSurvey.getJournal().getIdJournal() != journalId) {
            return "redirect:/"+JOURNALS_LINK + journalId;
        }

        if (journalAccessDecisionVoter.isReadJournalSurveyGranted(journalSurvey)) {
            model.addAttribute(JOURNAL_SURVEY, journalSurvey);
            model.addAttribute(CURRENT_JOURNAL_QUESTIONNAIRE_YEAR, currentJournalQuestionnaireYear);
            return JOURNAL_SURVEY_DETAILS_VIEW;
        } else {
            // Propagates to the framework's access-denied handling instead of rendering a view.
            throw new AccessDeniedException("No permission for this section");
        }

    }

    @RequestMapping(value = "/addJournalRepresentative", method = RequestMethod.POST)
    public RedirectView addNewRepresentative(@RequestParam(value = REPRESENTATIVE_LOGIN) String representativeLogin,
            @RequestParam(value = JOURNAL_ID) int journalId, Model model,
            HttpServletRequest request, RedirectAttributes redirectAttributes) {

        Result result = new Result();
        // A null, empty or whitespace-only login becomes an error, and the service is never
        // called.
        if (StringUtils.isBlank(representativeLogin)) {
            result.addMessage(Message.create(Severity.ERROR).addCode("journal.newRepresentative.emptyLogin"));
        }

        if (!result.isError()) {
            //validation of login should be here
            if (journalAccessDecisionVoter.isAllJournalRepresentativeGranted(journalId)) {
                ExecutionContext ctx = createExecutionContext(request);
                // The service's Result replaces the local one, so only the service's messages
                // reach the page.
                result = journalService.addJournalRepresentative(representativeLogin, journalId, ctx);
            } else {
                result.addMessage(Message.create(Severity.ERROR).addCode("journal.newRepresentative.noPermission"));
                log.error("no permission for adding new representative for user: " + WebappHelper.getCurrentSednoUser().getLogin());
            }
        }

        if (result.isError()) {
            // Only on error is the typed login flashed back, so the form can refill it.
            redirectAttributes.addFlashAttribute(REPRESENTATIVE_LOGIN, representativeLogin);
        }

        redirectAttributes.addFlashAttribute(REPRESENTATIVE_ADD_ACTION_RESULT, result);
        // true makes the URL context-relative, and turning off model exposure keeps model
        // attributes out of the redirect query string, so only the flash attributes carry data.
        RedirectView redirect = new RedirectView("/"+JOURNALS_LINK+journalId, true);
        redirect.setExposeModelAttributes(false);
        return redirect;
    }


    @RequestMapping(value = "/removeRepresentative", method = RequestMethod.POST)
    public String removeRepresentative(@RequestParam(value = REPRESENTATIVE_LOGIN) String representativeLogin,
            @RequestParam(value = JOURNAL_ID) int journalId, Model model,
            HttpServletRequest request, RedirectAttributes redirectAttributes) {

        Result result = new Result();

        SednoUser cUser = WebappHelper.getCurrentSednoUser();
        //if current user is being removed, redirect to confirmation page

        if (representativeLogin.equals(cUser.getLogin())) {
            // Removing oneself first needs confirmation: the journal id and login travel as flash
            // attributes to the confirmation page, and nothing is removed yet.
            redirectAttributes.addFlashAttribute(JOURNAL_ID, journalId);
            redirectAttributes.addFlashAttribute(REPRESENTATIVE_LOGIN, representativeLogin);
            return "redirect:/"+JOURNALS_LINK+JOURNAL_REPRESENTATIVE_REMOVE_QUESTION;
        }

        //all other may be removed without any confirmations
        if (journalAccessDecisionVoter.isAllJournalRepresentativeGranted(journalId)) {
            ExecutionContext ctx = createExecutionContext(request);
            // Removal of other representatives happens right away, with the service's Result
            // replacing the local one.
            result = journalService.removeJournalRepresentative(representativeLogin, journalId, ctx);
        } else {
            result.addMessage(Message.create(Severity.ERROR).addCode("journal.removeRepresentative.noPermission"));
            log.error("no permission for removing representative for user: " + WebappHelper.getCurrentSednoUser().getLogin());
        }

        if (!result.isError() && representativeLogin.equals(WebappHelper.getCurrentSednoUser().getLogin())) {
            //if current authenticated user was degraded from representative role, reauthenticate it
            userSecurityService.reauthenticate();
        }

        // The result is flashed in every case, whether it is a success or a permission error, for
        // the details page to show.
        redirectAttributes.addFlashAttribute(REPRESENTATIVE_REMOVE_ACTION_RESULT,
                result);

        return "redirect:/"+JOURNALS_LINK+journalId;
    }

    @RequestMapping(value = "/representativeRemoveQuestion", method = RequestMethod.GET)
    public String removeRepresentativeQuestion(@ModelAttribute(value = JOURNAL_ID) int journalId) {

        return JOURNAL_REPRESENTATIVE_REMOVE_QUESTION;
    }

    @RequestMapping(value = "/representativeRemoveQuestion", method = RequestMethod.POST)
    public String removeRepresentativeQuestionSubmit(@RequestParam(value = JOURNAL_ID) int journalId,
            @RequestParam(value = REPRESENTATIVE_LOGIN) String representativeLogin,
            HttpServletRequest request) {

        // The mere presence of an ignore parameter, whatever its value, cancels the operation and
        // leaves the representatives unchanged.
        if (request.getParameter("ignore") != null) {
            //user canceled remove representative operation
            return "redirect:/"+JOURNALS_LINK+journalId;
        }

        Result result = new Result();

        //remove representative signed in
        if (journalAccessDecisionVoter.isAllJournalRepresentativeGranted(journalId)) {
            result = journalService.removeJournalRepresentative(representativeLogin, journalId, createExecutionContext(request));
        } else {
            // TODO: zwrocic blad
            log.error("no permission for removing representative for user: " + WebappHelper.getCurrentSednoUser().getLogin());
        }

        // The login here normally belongs to the signed-in user, passed through the confirmation
        // page, so a successful removal refreshes that user's authentication through the inherited
        // userSecurityService.
        if (!result.isError() && representativeLogin.equals(WebappHelper.getCurrentSednoUser().getLogin())) {
            userSecurityService.reauthenticate();
        }

        //TODO: add a confirmation message
        return "redirect:/"+JOURNALS_LINK+journalId;

    }

    @RequestMapping(value = "/searchJournals", method = RequestMethod.GET)
	public @ResponseBody GuiSearchResult<GuiJournalSearchResultRecord> searchJournals(@ModelAttribute("request") GuiJournalSearchRequest request, BindingResult bindingResult) {
		return guiSearchService.searchInSolr(request);
	}

    @RequestMapping(value = "/searchJournalTitle", method = RequestMethod.GET)
    public @ResponseBody SimpleValue searchJournalTitle(@RequestParam(value = "journalId") int journalId) {
        // getInstanceNullToEmpty turns a null title into an empty value, so the client always gets
        // a SimpleValue.
        return SimpleValue.getInstanceNullToEmpty(guiJournalService.searchJournalTitle(journalId));
    }

    /**
     * With a configured year of 2013, for example, surveys of 2013 become current and those of
     * 2012 and earlier become archival. The draft lookup runs only when adding is granted and is
     * keyed by journal, current user and year. A draft that is found also adds a localized info
     * message, built by the inherited messageBuilder, to the caller's result.
     */
    private void prepareJournalSurveyModel(Journal journal, ModelMap model, Result result) {
        model.addAttribute(CURRENT_JOURNAL_QUESTIONNAIRE_YEAR, currentJournalQuestionnaireYear);
        model.addAttribute(CURRENT_JOURNAL_SURVEYS, journal.getSurveys(currentJournalQuestionnaireYear));
        model.addAttribute(ARCHIVAL_JOURNAL_SURVEYS, journal.getSurveysBefore(currentJournalQuestionnaireYear));

        boolean addingSurveyGranted = journalAccessDecisionVoter.isAddJournalSurveyGranted(journal);
        model.addAttribute(ADDING_SURVEY_GRANTED, addingSurveyGranted);
        model.addAttribute(IS_BINDING_SURVEY, journal.isBindingSurvey(currentJournalQuestionnaireYear));

        if (addingSurveyGranted) {
            JournalSurvey surveyDraft = journalRepository.getSurveyDraft(journal.getIdJournal(), WebappHelper.getCurrentSednoUser().getId(), currentJournalQuestionnaireYear);
            model.addAttribute(SURVEY_DRAFT,surveyDraft);
            if(surveyDraft != null){
                result.addMessage(messageBuilder.buildInfoMessage(LocaleContextHolder.getLocale(), StringUtils.EMPTY, "journalSurvey.draft.exists", new String[]{}));
            }
        }
    }

    private boolean isReportJournalSurveyIssuePossible(Journal journal) {
        // The null check short-circuits, so the voter is asked only when the journal has a binding
        // survey for the configured year.
        JournalSurvey bindingSurvey = journal.getBindingSurvey(currentJournalQuestionnaireYear);
        return bindingSurvey != null && journalAccessDecisionVoter.isReportJournalSurveyIssueGranted(bindingSurvey);
    }

}
