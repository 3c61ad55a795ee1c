/*
 * Serves the 2013 institution questionnaire pages: a per-institution search list, a detail view of
 * one record, POST actions that change and save it, bulk employee updates and CSV export. Spring
 * runs the @ModelAttribute methods before every handler, so createInstQuestWork has already turned
 * the workInstQuestId request parameter into an InstQuestWork, which form binding then fills. Each
 * record action builds a Work from that form through the converter, changes one flag, and hands it
 * to validateAndSaveWork, which validates, saves and rebuilds the model from the stored record.
 * Handlers marked @Guard are wrapped by the security aspect.
 */
package pl.edu.sybeto.sedno.web.instquest;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.groups.Default;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013PublicationList;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.AffiliationRepository;
import pl.edu.sybeto.sedno.services.AffiliationService;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.instquest.csv.InstQuest2013CsvExportService;
import pl.edu.sybeto.sedno.web.instquest.csv.WorkInstCsvType;
import pl.edu.sybeto.sedno.web.search.GuiDatabaseSearchService;
import pl.edu.sybeto.sedno.web.search.GuiSearchHelper;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkInstQuestSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiWorkInstQuestSearchResultRecord;
import pl.edu.sybeto.sedno.web.security.Guard;
import pl.edu.sybeto.sedno.web.service.facade.WebappDictFacade;
import pl.edu.sybeto.sedno.web.user.UserPreferences;
import pl.edu.sybeto.sedno.web.work.service.GuiContributionService;
import pl.edu.sybeto.sedno.web.work.service.GuiWorkService;

@Controller
public class InstQuest2013Controller {

    private static Logger log = LoggerFactory.getLogger(InstQuest2013Controller.class);

    /**
     * Logical view names. showWorkDetails picks among the details, deleted, frozen and incomplete
     * views according to the record's state, and every record action ends on the details view.
     */
    private static final String INST_QUEST_WORKS_VIEW = "instQuest2013Works";
    private static final String INST_QUEST_WORK_DETAILS_VIEW = "instQuest2013WorkDetails";
    private static final String INST_QUEST_WORK_INST_QUEST_DELETED_VIEW = "instQuest2013WorkInstQuestDeleted";
    private static final String INST_QUEST_WORK_FROZEN_VIEW = "instQuest2013WorkFrozen";
    private static final String INST_QUEST_WORK_INCOMPLETE_VIEW = "instQuest2013WorkIncomplete";

    // ------------------------ MODEL ATTRIBUTES ---------------------------
    private static final String WORK_INST_QUEST_SEARCH_RESULT = "workInstQuestSearchResult";
    private static final String WORK_INST_QUEST_SEARCH_REQUEST = "workInstQuestSearchRequest";
    private static final String INST_QUEST_WORK = "instQuestWork";
    /**
     * These counts are only added after a single affiliation changes employee status for a
     * contribution assigned to a person.
     */
    private static final String NUMBER_OF_OTHER_NOT_EMPLOYEE_AFFILIATIONS = "numberOfOtherNotEmployeeAffiliations";
    private static final String NUMBER_OF_OTHER_EMPLOYEE_AFFILIATIONS = "numberOfOtherEmployeeAffiliations";
    private static final String SET_EMPLOYEE_INSTITUTION = "setEmployeeInstitution";
    private static final String SET_EMPLOYEE_PERSON = "setEmployeePerson";
    private static final String INST_QUEST_PUBLICATION_YEAR_FROM_ATR = "instQuestPublicationYearFrom";
    private static final String INST_QUEST_PUBLICATION_YEAR_TO_ATR = "instQuestPublicationYearTo";
    private static final String NUMBER_OF_WORKS_WAITING_FOR_REVISION = "numberOfWorksWaitingForRevision";

    // ----------------------------------
    private static final int INST_QUEST_PUBLICATION_YEAR_FROM = 2009;
    /**
     * Together with the 2009 start above, this year range is passed to the affiliation counts and
     * bulk updates and is exposed to the views through publicationYearFrom and publicationYearTo.
     */
    private static final int INST_QUEST_PUBLICATION_YEAR_TO = 2012;

    // ------------------------ DEPENDENCIES --------------------------
    @Autowired
    private GuiDatabaseSearchService guiDatabaseSearchService;

    @Autowired
    private InstitutionRepository institutionRepository;

    /**
     * Holds the search page size: createSearchRequest reads it and adjustSearchRequest writes it
     * back.
     */
    @Autowired
    private UserPreferences userPreferences;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private WorkRepository workRepository;

    /**
     * Turns stored questionnaire records into InstQuestWork form objects and form objects back
     * into Work entities; nearly every handler goes through it.
     */
    @Autowired
    private InstQuestWorkConverter instQuestWorkConverter;

    @Autowired
    private WebappDictFacade webappDictFacade; // or service needed?

    @Autowired
    private GeneralValidator generalValidator; // or service needed?

    @Autowired
    private GuiWorkService guiWorkService;

    @Autowired
    private GuiContributionService uiContributionService;

    @Autowired
    private AffiliationRepository affiliationRepository;

    @Autowired
    private AffiliationService affiliationService;

    /**
     * Checks whether the questionnaire is enabled for an institution and whether the current user
     * may operate on its works.
     */
    @Autowired
    private InstQuest2013AuthorityChecker instQuest2013AuthorityChecker;

    @Autowired
    private InstQuest2013CsvExportService instQuest2013CsvExportService;

    // --------------------------------------------------

    @ModelAttribute(WORK_INST_QUEST_SEARCH_REQUEST)
    public GuiWorkInstQuestSearchRequest createSearchRequest() {
        // Runs before each handler. Parameters bound from the request can override this default
        // page size afterwards.
        GuiWorkInstQuestSearchRequest searchRequest = new GuiWorkInstQuestSearchRequest();
        searchRequest.setPageSize(userPreferences.getSearchPageSize());
        return searchRequest;
    }

    /**
     * Returns null both when no workInstQuestId is sent and when no active record has that id, so
     * handlers cannot tell a missing parameter from a deleted record.
     */
    @ModelAttribute(INST_QUEST_WORK)
    public InstQuestWork createInstQuestWork(@RequestParam(value="workInstQuestId", required=false) Integer workInstQuestId) {
        if( workInstQuestId != null) {
            WorkInstQuest workInstQuest = getActiveWorkInstQuest(workInstQuestId);

            if(workInstQuest == null )
                return null;

            // The converter is given the id, not the entity just fetched; the entity only serves
            // to confirm the record is active.
            return instQuestWorkConverter.convertFromWorkInstQuest(workInstQuestId);
        }
        return null;
    }

    /**
     * Language dictionary for the current request locale, exposed to the form views.
     */
    @ModelAttribute("languages")
    public List<Language> createLanguages() {
        // TODO dict converter ?
        return webappDictFacade.getLanguages( LocaleContextHolder.getLocale() );
    }

    @ModelAttribute(INST_QUEST_PUBLICATION_YEAR_FROM_ATR)
    public int publicationYearFrom() {
        // TODO Is it right place for those values?
        return INST_QUEST_PUBLICATION_YEAR_FROM;
    }

    @ModelAttribute(INST_QUEST_PUBLICATION_YEAR_TO_ATR)
    public int publicationYearTo() {
        return INST_QUEST_PUBLICATION_YEAR_TO;
    }

    /**
     * Lists an institution's questionnaire records, one page per request, together with the number
     * of records waiting for revision.
     */
    @RequestMapping("/institutions/{institutionId}/instQuest2013")
    public String searchWorks(
            @PathVariable("institutionId") int institutionId,
            @ModelAttribute(WORK_INST_QUEST_SEARCH_REQUEST) GuiWorkInstQuestSearchRequest searchRequest,
            ModelMap model, HttpServletRequest request) {

        // Runs first, before the institution is loaded or any search is made.
        instQuest2013AuthorityChecker.checkInstQuest2013ForInstitutionEnabled(institutionId);

        Institution institution = institutionRepository.getUninitializedInstitution(institutionId);
        model.addAttribute("contentTitleExt", institution.getName());

        // Must come before the search, because it limits the filter to this institution; it also
        // remembers the chosen page size for the next visit.
        adjustSearchRequest(institutionId, searchRequest);

        GuiSearchResult<GuiWorkInstQuestSearchResultRecord> guiWorkInstQuestSearchResult = guiDatabaseSearchService.search(searchRequest);
        model.addAttribute( WORK_INST_QUEST_SEARCH_RESULT, guiWorkInstQuestSearchResult);
        // Added again after adjustment, so the view shows the request with the institution filter
        // in place.
        model.addAttribute( WORK_INST_QUEST_SEARCH_REQUEST, searchRequest);
        // Base link for the pagination controls, built from the current request and the pageNo
        // parameter name.
        model.addAttribute("pageLink", GuiSearchHelper.generateSearchPageBaseLink(request, "pageNo")); //strona

        // Number of works to revise.
        model.addAttribute(NUMBER_OF_WORKS_WAITING_FOR_REVISION,
                getNumberOfWorksWaitingForRevision(institutionId));

        return INST_QUEST_WORKS_VIEW;
    }

    /**
     * The checks run in order: missing or inactive record, then frozen, then incomplete. A record
     * that is both frozen and incomplete therefore shows the frozen view. The required
     * workInstQuestId is read here only so the mapping demands it; createInstQuestWork uses the
     * same parameter.
     */
    @RequestMapping("/institutions/instQuest2013/workDetails")
    @Guard
    public String showWorkDetails(
            @RequestParam("workInstQuestId") int workInstQuestId,
            @ModelAttribute(INST_QUEST_WORK) InstQuestWork instQuestWork,
            ModelMap model) {

        if(instQuestWork == null) {
            return INST_QUEST_WORK_INST_QUEST_DELETED_VIEW;
        }

        if(instQuestWork.isFrozen()) {
            return INST_QUEST_WORK_FROZEN_VIEW;
        }

        if(! instQuestWork.isComplete()) {
            return INST_QUEST_WORK_INCOMPLETE_VIEW;
        }

        return INST_QUEST_WORK_DETAILS_VIEW;
    }

    /**
     * Saves the edited form with auto-confirmation and always shows the save message.
     */
    @RequestMapping(value = "/institutions/instQuest2013/action", params = "save", method = RequestMethod.POST)
    @Guard
    public String save(
            @ModelAttribute(INST_QUEST_WORK) InstQuestWork instQuestWork,
            BindingResult bindingResult,
            ModelMap model, HttpServletRequest request) {

        // Builds the Work to save from the bound form; the status actions below start the same
        // way.
        Work work = instQuestWorkConverter.loadAndOverwriteWork(instQuestWork);
        return validateAndSaveWork(work, instQuestWork.getWorkInstQuestId(), model, true);
    }

    @RequestMapping(value = "/institutions/instQuest2013/action", params = "accept", method = RequestMethod.POST)
    @Guard
    public String accept(
            @ModelAttribute(INST_QUEST_WORK) InstQuestWork instQuestWork,
            BindingResult bindingResult,
            ModelMap model, HttpServletRequest request) {

        Work work = instQuestWorkConverter.loadAndOverwriteWork(instQuestWork);
        // The record is looked up inside the loaded Work by id, so the acceptance is changed on
        // the same object graph that is then validated and saved.
        work.getExt().getWorkInstQuestById(instQuestWork.getWorkInstQuestId()).acceptForInstitutionQuest2013();

        return validateAndSaveWork(work, instQuestWork.getWorkInstQuestId(), model, true);
    }

    @RequestMapping(value = "/institutions/instQuest2013/action", params = "reject", method = RequestMethod.POST)
    @Guard
    public String reject(
            @ModelAttribute(INST_QUEST_WORK) InstQuestWork instQuestWork,
            BindingResult bindingResult,
            ModelMap model, HttpServletRequest request) {

        Work work = instQuestWorkConverter.loadAndOverwriteWork(instQuestWork);
        // As in accept, the state changes before validation, so validation checks the work in its
        // rejected state.
        work.getExt().getWorkInstQuestById(instQuestWork.getWorkInstQuestId()).rejectForInstitutionQuest2013();

        return validateAndSaveWork(work, instQuestWork.getWorkInstQuestId(), model, true);
    }

    /**
     * Flags the record as waiting for revision, saves without auto-confirmation and refreshes the
     * revision counter.
     */
    @RequestMapping(value = "/institutions/instQuest2013/action", params = "toRevise", method = RequestMethod.POST)
    @Guard
    public String toRevise(
            @ModelAttribute(INST_QUEST_WORK) InstQuestWork instQuestWork,
            BindingResult bindingResult,
            ModelMap model, HttpServletRequest request) {

        Work work = instQuestWorkConverter.loadAndOverwriteWork(instQuestWork);
        work.getExt().getWorkInstQuestById(instQuestWork.getWorkInstQuestId()).setWaitingForRevision(true);

        String retView = validateAndSaveWork(work, instQuestWork.getWorkInstQuestId(), model, false);

        // Number of works to revise.
        model.addAttribute(NUMBER_OF_WORKS_WAITING_FOR_REVISION,
                getNumberOfWorksWaitingForRevision(instQuestWork.getMainInstitution().getIdInstitution()));

        return retView;
    }

    /**
     * Clears the revision flag and saves quietly: the save message appears only when the save
     * fails.
     */
    @RequestMapping(value = "/institutions/instQuest2013/action", params = "setAsRevised", method = RequestMethod.POST)
    @Guard
    public String setAsRevised(
            @ModelAttribute(INST_QUEST_WORK) InstQuestWork instQuestWork,
            BindingResult bindingResult,
            ModelMap model, HttpServletRequest request) {

        Work work = instQuestWorkConverter.loadAndOverwriteWork(instQuestWork);
        work.getExt().getWorkInstQuestById(instQuestWork.getWorkInstQuestId()).setWaitingForRevision(false);

        // The five-argument form is used here so that showSaveMessage is false.
        String retView = validateAndSaveWork(work, instQuestWork.getWorkInstQuestId(), model, false, false);

        // Number of works to revise.
        model.addAttribute(NUMBER_OF_WORKS_WAITING_FOR_REVISION,
                getNumberOfWorksWaitingForRevision(instQuestWork.getMainInstitution().getIdInstitution()));

        return retView;
    }

    /**
     * Marks one affiliation as employee and, when its contribution belongs to a person, tells the
     * view how many of that person's other affiliations at the same institution are not yet marked
     * as employee, so the page can offer the bulk change.
     */
    @RequestMapping(value = "/institutions/instQuest2013/action", params = "setEmployee", method = RequestMethod.POST)
    @Guard
    public String setEmployee(
            @ModelAttribute(INST_QUEST_WORK) InstQuestWork instQuestWork,
            BindingResult bindingResult,
            @RequestParam("affiliationId") int affiliationId,
            ModelMap model, HttpServletRequest request) {

        Work work = instQuestWorkConverter.loadAndOverwriteWork(instQuestWork);
        Affiliation affiliation = work.getExt().getAffiliationById(affiliationId);

        affiliation.setEmployee(true);
        // The returned view is ignored because validateAndSaveWork returns the details view on
        // every path; validation and save results still reach the model.
        validateAndSaveWork(work, instQuestWork.getWorkInstQuestId(), model, false, false);

        // The count needs the person's id, so it is only made for contributions assigned to a
        // person.
        if(affiliation.getContribution().isAssignedToPerson()) {
            int numberOfOtherNotEmployeeAffiliations = affiliationRepository.getNumberOfNotEmployeeAffiliations(affiliation.getWorkInstitution().getInstitution().getIdInstitution(),
                    INST_QUEST_PUBLICATION_YEAR_FROM, INST_QUEST_PUBLICATION_YEAR_TO, affiliation.getContribution().getPerson().getIdPerson());

            model.addAttribute(NUMBER_OF_OTHER_NOT_EMPLOYEE_AFFILIATIONS, numberOfOtherNotEmployeeAffiliations);
            model.addAttribute(SET_EMPLOYEE_INSTITUTION, affiliation.getWorkInstitution().getInstitution());
            model.addAttribute(SET_EMPLOYEE_PERSON, affiliation.getContribution().getPerson());
        }

        return INST_QUEST_WORK_DETAILS_VIEW;
    }

    /**
     * Mirror of setEmployee: clears the employee flag and counts the person's other affiliations
     * still marked as employee at that institution.
     */
    @RequestMapping(value = "/institutions/instQuest2013/action", params = "setNotEmployee", method = RequestMethod.POST)
    @Guard
    public String setNotEmployee(
            @ModelAttribute(INST_QUEST_WORK) InstQuestWork instQuestWork,
            BindingResult bindingResult,
            @RequestParam("affiliationId") int affiliationId,
            ModelMap model, HttpServletRequest request) {

        Work work = instQuestWorkConverter.loadAndOverwriteWork(instQuestWork);
        Affiliation affiliation = work.getExt().getAffiliationById(affiliationId);

        affiliation.setEmployee(false);
        validateAndSaveWork(work, instQuestWork.getWorkInstQuestId(), model, false, false);

        if(affiliation.getContribution().isAssignedToPerson()) {
            int numberOfOtherEmployeeAffiliations = affiliationRepository.getNumberOfEmployeeAffiliations(affiliation.getWorkInstitution().getInstitution().getIdInstitution(),
                    INST_QUEST_PUBLICATION_YEAR_FROM, INST_QUEST_PUBLICATION_YEAR_TO, affiliation.getContribution().getPerson().getIdPerson());

            model.addAttribute(NUMBER_OF_OTHER_EMPLOYEE_AFFILIATIONS, numberOfOtherEmployeeAffiliations);
            model.addAttribute(SET_EMPLOYEE_INSTITUTION, affiliation.getWorkInstitution().getInstitution());
            model.addAttribute(SET_EMPLOYEE_PERSON, affiliation.getContribution().getPerson());
        }

        return INST_QUEST_WORK_DETAILS_VIEW;
    }

    /**
     * Marks one affiliation of the work as main and saves without a success message.
     */
    @RequestMapping(value = "/institutions/instQuest2013/action", params = "setMainAffiliation", method = RequestMethod.POST)
    @Guard
    public String setMainAffilition(
            @ModelAttribute(INST_QUEST_WORK) InstQuestWork instQuestWork,
            BindingResult bindingResult,
            @RequestParam("affiliationId") int affiliationId,
            ModelMap model, HttpServletRequest request) {

        Work work = instQuestWorkConverter.loadAndOverwriteWork(instQuestWork);
        Affiliation affiliation = work.getExt().getAffiliationById(affiliationId);

        affiliation.markMain();
        validateAndSaveWork(work, instQuestWork.getWorkInstQuestId(), model, false, false);

        return INST_QUEST_WORK_DETAILS_VIEW;
    }

    /**
     * Counterpart of setMainAffilition: unmarks the affiliation and saves quietly.
     */
    @RequestMapping(value = "/institutions/instQuest2013/action", params = "setNotMainAffiliation", method = RequestMethod.POST)
    @Guard
    public String setNotMainAffiliation(
            @ModelAttribute(INST_QUEST_WORK) InstQuestWork instQuestWork,
            BindingResult bindingResult,
            @RequestParam("affiliationId") int affiliationId,
            ModelMap model, HttpServletRequest request) {

        Work work = instQuestWorkConverter.loadAndOverwriteWork(instQuestWork);
        Affiliation affiliation = work.getExt().getAffiliationById(affiliationId);

        affiliation.markNotMain();
        validateAndSaveWork(work, instQuestWork.getWorkInstQuestId(), model, false, false);

        return INST_QUEST_WORK_DETAILS_VIEW;
    }

    /**
     * Bulk update of one person's affiliations at an institution within the questionnaire years.
     * There is no InstQuestWork argument, so the aspect checks only authentication and the grant
     * is checked here against the institution id.
     */
    @RequestMapping(value = "/institutions/instQuest2013/setAffiliationsAsEmployee", method = RequestMethod.POST)
    @ResponseBody
    @Guard
    public void setAffiliationsAsEmployee(
            @RequestParam("institutionId") int institutionId,
            @RequestParam("personId") int personId,
            ModelMap model, HttpServletRequest request) {

        instQuest2013AuthorityChecker.checkInstQuest2013WorkOperationGranted(institutionId);

        // The current user is passed along with the update.
        affiliationService.setAffiliationsAsEmployee(institutionId, INST_QUEST_PUBLICATION_YEAR_FROM,
                INST_QUEST_PUBLICATION_YEAR_TO, personId, WebappHelper.getCurrentSednoUser());
    }

    /**
     * Same flow as setAffiliationsAsEmployee, clearing the employee flag instead.
     */
    @RequestMapping(value = "/institutions/instQuest2013/setAffiliationsAsNotEmployee", method = RequestMethod.POST)
    @ResponseBody
    @Guard
    public void setAffiliationsAsNotEmployee(
            @RequestParam("institutionId") int institutionId,
            @RequestParam("personId") int personId,
            ModelMap model, HttpServletRequest request) {

        instQuest2013AuthorityChecker.checkInstQuest2013WorkOperationGranted(institutionId);

        affiliationService.setAffiliationsAsNotEmployee(institutionId, INST_QUEST_PUBLICATION_YEAR_FROM,
                INST_QUEST_PUBLICATION_YEAR_TO, personId, WebappHelper.getCurrentSednoUser());
    }

    /**
     * Assigns a person to a contribution directly through the contribution service by work id,
     * outside validateAndSaveWork, so no questionnaire validation runs here.
     */
    @RequestMapping(value = "/institutions/instQuest2013/action", params = "assignPerson", method = RequestMethod.POST)
    @Guard
    public String assignPersonToContribution(
            @ModelAttribute(INST_QUEST_WORK) InstQuestWork instQuestWork,
            @RequestParam("contributionId") int contributionId,
            @RequestParam("selectedItemId") int personId,
            RedirectAttributes redirectAttributes,
            Model model, HttpServletRequest request) {

        Result result = uiContributionService.assignPersonToContribution(instQuestWork.getWorkId(), contributionId, personId);
        model.addAttribute("assignPersonResult", result);
        // Reloaded from storage so the details view shows the new assignment instead of the
        // submitted form.
        model.addAttribute(INST_QUEST_WORK, instQuestWorkConverter.convertFromWorkInstQuest(instQuestWork.getWorkInstQuestId()));

        return INST_QUEST_WORK_DETAILS_VIEW;
    }

    /**
     * Streams a CSV export of the institution's questionnaire records; the publication list is
     * optional and also shapes the file name.
     */
    @RequestMapping(value = "institutions/{institutionId}/instQuest2013/generateCsv", method = RequestMethod.GET)
    public void generateCsv(
            @PathVariable("institutionId") int institutionId,
            @RequestParam("workInstCsvType") WorkInstCsvType workInstCsvType,
            @RequestParam(value = "instQuest2013PublicationList", required = false) InstitutionQuest2013PublicationList instQuest2013PublicationList, HttpServletResponse response)
                    throws IOException {
        // Headers and encoding must be set before getWriter is called, because under the Servlet
        // API a character encoding set after that call has no effect.
        response.setContentType("text/plain");

        // create and set dynamic file name
        String fileName = generateFileName(workInstCsvType, instQuest2013PublicationList);
        response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
        response.setCharacterEncoding("UTF-8");

        // The export writes straight into the response writer, so nothing can be added to the
        // response after this call.
        instQuest2013CsvExportService.exportWorkInstQuestsToCsv(workInstCsvType, instQuest2013PublicationList, institutionId, response.getWriter());
    }

    // ----------------- PRIVATE METHODS ---------

    /**
     * Sets the institution filter and stores the page size in user preferences.
     */
    private void adjustSearchRequest(int institutionId, GuiWorkInstQuestSearchRequest searchRequest) {

        // Forces the filter onto the path institution, replacing any institutionId that came with
        // the request parameters.
        searchRequest.getFilter().setInstitutionId(institutionId);
        userPreferences.setSearchPageSize(searchRequest.getPageSize());
    }

    /**
     * Validates the work first and stops on errors, leaving the submitted form and the validation
     * results in the model so the user sees their entries again. Otherwise it saves, merges the
     * save result into the validation result that is already in the model when the save failed or
     * showSaveMessage is true, and replaces the form with a fresh conversion of the stored record.
     */
    private String validateAndSaveWork(
            Work work,
            int workInstQuestId,
            ModelMap model,
            boolean autoConfirm,
            boolean showSaveMessage) {

        //first - validate
        Result result = validateWork(work, workInstQuestId, model);

        if(result.isError()) {
            return INST_QUEST_WORK_DETAILS_VIEW;
        }

        // autoConfirm is passed unchanged to the work service: true for save, accept and reject,
        // false for the revision and affiliation actions.
        Result saveResult = guiWorkService.addOrModifyWork(work, autoConfirm).convertToResult();

        if(saveResult.isError() || showSaveMessage) {
            // The validation result is the object already placed in the model, so merging here
            // changes what the view displays without adding it again.
            result.merge(saveResult);
        }

        // Replaces the bound form so the page shows the saved state of the record.
        model.addAttribute(INST_QUEST_WORK, instQuestWorkConverter.convertFromWorkInstQuest(workInstQuestId));

        return INST_QUEST_WORK_DETAILS_VIEW;
    }

    private String validateAndSaveWork(
            Work work,
            int workInstitutionId,
            ModelMap model,
            boolean autoConfirm) {

        // Shorthand that always shows the save message.
        return validateAndSaveWork(work, workInstitutionId, model, autoConfirm, true);
    }

    private Result validateWork(
            Work work,
            int workInstQuestId,
            ModelMap model) {

        // Validates with both the default constraints and the questionnaire-specific group.
        ValidationContext ctx = new ValidationContext(
                LocaleContextHolder.getLocale(),
                Default.class, Work.ValidationGroup.InstQuest2013.class);

        Result result = generalValidator.validate(work, ctx);
        // The questionnaire record is taken from the same Work, so it is checked in the state set
        // by the calling action.
        Result workInstQuestResult = generalValidator.validate( work.getExt().getWorkInstQuestById(workInstQuestId), ctx);

        // The general message goes only into the work result, so it appears under "result" even
        // when only the questionnaire record failed.
        if(result.isError() || workInstQuestResult.isError()) {
            //if any validation is failed we can found it in result
            result.addMessage(
                    Message.create(Severity.ERROR)
                    .addPath("")
                    .addCode("requiredFieldsNotFilled")
                    );
        }

        // Both results are exposed separately so the view can mark fields of the work and of the
        // questionnaire record.
        model.addAttribute("result", result);
        model.addAttribute("workInstQuestResult", workInstQuestResult);

        return result;
    }

    /**
     * Returns number of waiting for revision works for specified institution.
     */
    private int getNumberOfWorksWaitingForRevision(int institutionId) {

        // Built fresh, so the count ignores the user's current search filters and paging and
        // counts every record of the institution that is waiting for revision.
        GuiWorkInstQuestSearchRequest countRequest = new GuiWorkInstQuestSearchRequest();
        countRequest.getFilter().setInstitutionId(institutionId);
        countRequest.getFilter().setWaitingForRevision(true);
        return guiDatabaseSearchService.count(countRequest);
    }

    private String generateFileName(WorkInstCsvType workInstCsvType, InstitutionQuest2013PublicationList instQuest2013PublicationList) {
        // Without a publication list the part is empty and the name is just the type, for example
        // articles.csv. With a list, its lower-cased name follows an underscore.
        String publicationListPart = instQuest2013PublicationList == null ? "" : "_" + instQuest2013PublicationList.name().toLowerCase();

        // drop the "article_" prefix for article exports
        if( workInstCsvType == WorkInstCsvType.ARTICLES) {
            // Removes every "article_" in the part while keeping the leading underscore, so a list
            // whose lower-cased name is article_x gives articles_x.csv instead of
            // articles_article_x.csv.
            publicationListPart = publicationListPart.replace("article_", "");
        }

        return workInstCsvType.name().toLowerCase() + publicationListPart + ".csv";
    }

    /**
     * Fetches the record by id only if its status is ACTIVE; createInstQuestWork treats a null
     * result as a deleted record.
     */
    private WorkInstQuest getActiveWorkInstQuest(Integer workInstQuestId) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("idWorkInstQuest", workInstQuestId);
        params.put("dataObjectStatus", DataObject.DataObjectStatus.ACTIVE);
        return dataObjectDAO.getOneByParameters(WorkInstQuest.class, params);
    }
}
