/*
 * Spring Web Flow action bean behind a multi-step wizard that creates or edits a work such as an
 * article, book or chapter. Each public method receives the flow's RequestContext and reads the
 * WorkFormModel kept in flow scope under "workFormModel". It changes that model (journal or book
 * selection, metadata rows, contributions, affiliations, fulltext files) and returns an Event or
 * boolean that steers the next transition. onRenderMetadata must run before the metadata add
 * methods, because they take their default language from lists it stores in flow scope. Validation
 * helpers report through a Result found in flash scope under "result". confirm converts and
 * validates the model, saves it, reloads the stored work and puts the result and a formatted
 * revision into the session map.
 */
package pl.edu.sybeto.sedno.web.work.action;

import com.google.inject.internal.Lists;
import com.google.inject.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.validation.groups.Default;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.webflow.execution.Event;
import org.springframework.webflow.execution.RequestContext;

import pl.edu.sybeto.common.collection.PrettyPrinter;
import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.common.model.SednoDate;
import pl.edu.sybeto.sedno.common.util.CollectionUtil;
import pl.edu.sybeto.sedno.exception.ExternalRepositoryException;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.Conference;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.model.fulltext.FulltextFile;
import pl.edu.sybeto.sedno.model.fulltext.FulltextFileType;
import pl.edu.sybeto.sedno.model.fulltext.FulltextLicence;
import pl.edu.sybeto.sedno.model.meta.Abstract;
import pl.edu.sybeto.sedno.model.meta.BibEntry;
import pl.edu.sybeto.sedno.model.meta.Keywords;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.work.TemporaryFile;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.WorkChangeService;
import pl.edu.sybeto.sedno.services.WorkOperationResult;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.WorkService;
import pl.edu.sybeto.sedno.web.common.SednoActions;
import pl.edu.sybeto.sedno.web.common.SimpleMessageResolver;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.common.WebappLocaleResolver;
import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.builder.GuiJournalSearchRequestBuilder;
import pl.edu.sybeto.sedno.web.search.request.builder.GuiWorkSearchRequestBuilder;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiJournalSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiJournalSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiWorkSearchResultRecord;
import pl.edu.sybeto.sedno.web.service.facade.WebappDictFacade;
import pl.edu.sybeto.sedno.web.user.CurrentUserService;
import pl.edu.sybeto.sedno.web.work.csv.ContributionCsvService;
import pl.edu.sybeto.sedno.web.work.csv.ContributionsCsv;
import pl.edu.sybeto.sedno.web.work.model.FulltextFormModel;
import pl.edu.sybeto.sedno.web.work.model.GuiWorkMetadata;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;
import pl.edu.sybeto.sedno.web.work.service.GuiContributionService;
import pl.edu.sybeto.sedno.web.work.service.GuiWorkInstitutionService;
import pl.edu.sybeto.sedno.web.work.service.GuiWorkMetadataConverter;
import pl.edu.sybeto.sedno.web.work.service.GuiWorkService;
import pl.edu.sybeto.sedno.web.work.service.RevisionFormatter;
import pl.edu.sybeto.sedno.web.work.service.WorkAccessDecisionVoter;
import pl.edu.sybeto.sedno.web.work.service.WorkFormModelConverter;
import pl.edu.sybeto.sedno.web.work.service.WorkReferencesCsvService;
import pl.edu.sybeto.sedno.web.work.service.WorkSupplementFromExternalWork;

/**
 * Registered under the bean name "workWizardActions". Its instance fields are only injected
 * services and a logger, so all per-user wizard state travels through the RequestContext of each
 * call.
 */
@Service("workWizardActions")
public class WorkWizardActions extends SednoActions {
	private static final Logger logger = LoggerFactory.getLogger(WorkWizardActions.class);	
	/**
	 * Count passed with the authors' person ids to getDirectlyAffiliatedInstitutions in
	 * findInstitutionsInOtherWorks.
	 */
	private static final int MAX_OLD_WORK_INSTITUTIONS_COUNT = 100;



    /* ********** Services and Repositories ********** */
	
	@Autowired
	private WorkService workService;
	
	@Autowired
	private WorkRepository workRepository;
	
	@Autowired
	private WorkChangeService workChangeService;
	
	@Autowired
	private JournalRepository journalRepository;
	
	@Autowired
	private WebappDictFacade webappDictFacade;
	
	/**
	 * Used only by addRawReferences, to decode the free-text references box into BibEntry rows.
	 */
	@Autowired
	private WorkReferencesCsvService guiReferencesService;
	
	@Autowired
	private GuiSearchService guiSearchService;
	
	@Autowired
	private ContributionCsvService contributionCsvService;
	
	@Autowired
	private InstitutionRepository institutionRepository;
	
	@Autowired 
	private PersonRepository personRepository;
	
	@Autowired
	private WorkFormModelConverter workFormModelConverter;
	
	@Autowired
	private GuiWorkInstitutionService guiWorkInstitutionService;
	
	@Autowired
	private GuiContributionService guiContributionService;
	
	@Autowired
	private GuiWorkService guiWorkService;
	
	/**
	 * Resolves the locale used for the dictionary language lists in onRenderMetadata and for the
	 * RevisionFormatter built in confirm.
	 */
	@Autowired
	protected WebappLocaleResolver webappLocaleResolver;
	
	@Autowired
	private GuiWorkMetadataConverter guiWorkMetadataConverter;
	
	/**
	 * Gates the actions that open or alter a work or one of its fulltexts. A refusal becomes
	 * either a "no" event (onPbnDuplicateSelected) or an AccessDeniedException.
	 */
	@Autowired
	private WorkAccessDecisionVoter workAccessDecisionVoter;
	
	@Autowired
	private SimpleMessageResolver simpleMessageResolver;
	
	/**
	 * Used by onExternalDuplicateSelectedForCopy to merge a downloaded external work into the
	 * current form model instead of replacing it.
	 */
	@Autowired
	private WorkSupplementFromExternalWork workSupplementFromExternalWork;
	
	/**
	 * Its admin check guards the confirm and disconfirm actions for contributions and work
	 * institutions.
	 */
	@Autowired
	private CurrentUserService currentUserService;
	
    /* ********** Actions ********** */
	
	/** variable names **/
	public static final String WORK_FORM_MODEL = "workFormModel";
	
	/**
	 * Flow-scope keys of the per-kind language lists built by onRenderMetadata. The add methods
	 * read element 0 without removing it, while adjustMetadataGui removes element 0 through
	 * popLanguage.
	 */
	public static final String AVAILABLE_ABSTRACT_LANGUAGES = "availableAbstractLanguages";
	public static final String AVAILABLE_TITLE_LANGUAGES    = "availableTitleLanguages";
	public static final String AVAILABLE_KEYWORDS_LANGUAGES = "availableKeywordsLanguages";
	
	/**
	 * Request parameter names: the first two are read by selectJournalByIssn, BOOK_ID by
	 * selectBookById.
	 */
	public static final String ISSN_ID		= "issn";
	public static final String EISSN_ID		= "eissn";
	public static final String BOOK_ID		= "bookId";

	/**
	 * Request parameter with a name for the institution row that afterInstitutionSelected creates
	 * when no selectedIndex is sent.
	 */
	private static final String NEW_WORK_INSTITUTION_NAME = "newWorkInstitutionName";
	/**
	 * Request parameter carrying the checkbox state read by enableConference.
	 */
	private static final String CONFERENCE_WORK_ENABLED = "conferenceWorkEnabled";
	
	/** 
	 * Sprawdza, czy mozna edytowac dane record danej pracy,
	 * jezeli nie, zwraca blad (AccessDeniedException).
	 */
	public void checkEditionPermitted(Integer workId) {
		if (workId==null) {
			// nowa praca, mozna bez sprawdzenia
			return;
		}
		// For a saved work the voter decides. A refusal is reported by throwing, so callers never
		// inspect a return value.
		if (!workAccessDecisionVoter.isEditWorkGranted(workId.intValue()))
			throw new AccessDeniedException("work may not be edited");
	}
	
	
	/**
	 * guiWorkService performs the type change and returns the resulting Work, from which a fresh
	 * form model is built. The model is only returned, so the caller has to place it in flow scope
	 * itself.
	 */
	public WorkFormModel changeTypeAndConvertToWorkFormModel(int workId, WorkType newWorkType) {
		Work newWork = guiWorkService.changeWorkType(workId, newWorkType);
		return workFormModelConverter.convertToGui(newWork);
	}
	
	/**
	 * Builds the editable GuiWorkMetadata from the work's stored metadata. onRenderMetadata and
	 * every metadata add or remove action dereference it, so this must run first.
	 */
	public void initGuiWorkMetadata(RequestContext ctx) {
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		workFormModel.setGuiWorkMetadata( guiWorkMetadataConverter.convertToGui(workFormModel.getWork().getMetadata()) );
	}

	
	/**
	 * With no "selectedItemId" the model is left untouched and success is still returned.
	 * updateArticleJournal rejects a work that is not an article with IllegalArgumentException.
	 */
	public Event onJournalSelected(RequestContext ctx) {
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		Integer selectedJournalId = ctx.getRequestParameters().getInteger("selectedItemId"); 
		if (selectedJournalId != null) {
			updateArticleJournal(workFormModel, selectedJournalId);
		}
		
		return success();
	}
	
	
    /**
     * Unlike the other selectors, the id is parsed with Integer.parseInt, so a missing or
     * non-numeric BOOK_ID throws NumberFormatException instead of being skipped.
     */
    public Event selectBookById(RequestContext ctx) {
        WorkFormModel workFormModel = getWorkFormModel(ctx);
        Integer id = Integer.parseInt(ctx.getRequestParameters().get(BOOK_ID));
        updateBookChapter(workFormModel, id, ctx);
        return success();
    }
	
	
    /**
     * Only the parent link is cleared. The publication date and chapterBookTitle copied by
     * updateBookChapter stay, so checkBookSelection will search by that title on its next run.
     */
    public Event deselectBook(RequestContext ctx) {
        Chapter chapter = (Chapter) getWorkFormModel(ctx).getWork();
        chapter.setParentWork(null);
        return success();
    }
	
	
	public Event selectJournalByIssn(RequestContext ctx) {
        String issn  = ctx.getRequestParameters().get(ISSN_ID);
        String eissn = ctx.getRequestParameters().get(EISSN_ID);
        if (issn != null || eissn != null){
        	//Probujemy wybrac ISSN tylko wtedy, gdy sa wprowadzone wartosci dla ISSN i/lub eISSN, dzieki temu gdy zadna wartosc nie jest wprowadzna nie dostaniemy domyslnego journala.
        	if (issn == null)
        		issn = "";
        	if (eissn == null)
        		eissn = "";
            Journal journal = journalRepository.getInitializedJournalByIssnOrEissn(issn, eissn);
            updateArticleJournal(getWorkFormModel(ctx), journal);
            ctx.getFlowScope().remove("matchingJournals");
        }
		return success();
	}
	
	
	public Event selectJournalById(RequestContext ctx) {
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		Integer id = ctx.getRequestParameters().getInteger("journalId");
		if (id!= null){ 
			updateArticleJournal(workFormModel, id);
			// removes the list of found journals after one of them is selected
			ctx.getFlowScope().remove("matchingJournals");
		}
		return success();
	}
	
	
    /**
     * chapterBookTitle's counterpart articleJournalTitle is kept, so checkJournalSelection will
     * search by the old title once the journal is cleared.
     */
    public Event deselectJournal(RequestContext ctx) {
        Article article = (Article) getWorkFormModel(ctx).getWork();
        article.setJournal(null);
        return success();
    }
	
	
	public Event onBookSelected(RequestContext ctx) {
		// The chapter type is checked before the parameter is read, so a wrong work type fails
		// even when no item id was sent.
		Preconditions.checkArgument(
				getWorkFormModel(ctx).getWork().getExt().isChapter(), 
				"the selected work is not a chapter!");
		Integer selectedWorkId = ctx.getRequestParameters().getInteger("selectedItemId");
		if (selectedWorkId != null) {
			updateBookChapter(getWorkFormModel(ctx), selectedWorkId, ctx);
		}
		return success();
	}
	
	/**
	 * Omozliwia wpisywanie dodatkowych danych o konferencji jezeli zaznaczony zostal checkbox "Chapter conference work"
	 * @param ctx
	 * @return
	 */
	public Event enableConference(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();
		// getBoolean yields a Boolean object, which is passed to the work extension as the
		// conference flag.
		work.getExt().enableConference(ctx.getRequestParameters().getBoolean(CONFERENCE_WORK_ENABLED));
		// Unticking the box also clears indexedIn. Ticking it leaves indexedIn as it was.
		if (ctx.getRequestParameters().getBoolean(CONFERENCE_WORK_ENABLED).equals(false)) {
			work.setIndexedIn(null);
		}
		return success();
	}
	
	
	/**
	 * Dane o konferencji ksiazki (parent work) sa kopiowane do rozdzialow (child work)
	 * @param ctx
	 * @return
	 */
	public Event copyConferenceDataFromParentWork(RequestContext ctx) {
		// Copies six conference fields from the book's Conference into the chapter's Conference.
		// Nothing happens unless both already have one, because no Conference object is ever
		// created here.
		Chapter chapter = (Chapter) getWorkFormModel(ctx).getWork();
		Work parentWork = chapter.getParentWork();
		if (parentWork != null && chapter.getConference() != null && parentWork.getConference() != null) {
			Conference cConf = chapter.getConference();
			Conference pwConf = parentWork.getConference();
			cConf.setCity(pwConf.getCity());
			cConf.setCountry(pwConf.getCountry());
			cConf.setEndDate(pwConf.getEndDate());
			cConf.setFullName(pwConf.getFullName());
			cConf.setShortName(pwConf.getShortName());
			cConf.setStartDate(pwConf.getStartDate());
		}
		return success();
	}
	
	
	/**
	 * A duplicate the user may not edit is not opened. Its id goes to flow scope as
	 * "selectedDuplicateWorkId" and a "no" event lets the flow branch.
	 */
	public Event onPbnDuplicateSelected(RequestContext ctx) {
		WorkFormModel oldWorkFormModel = getWorkFormModel(ctx);
		int workId = ctx.getRequestParameters().getRequiredInteger("dpId");
		if (!workAccessDecisionVoter.isEditWorkGranted(workId)) {
	        ctx.getFlowScope().put("selectedDuplicateWorkId", workId);
		    return no();
		}
		// The current model is replaced by one loaded from the chosen work. Only the citation
		// import entry id and the confirmed candidate contribution are carried over from the old
		// model.
		WorkFormModel workFormModel = workFormModelConverter.convertToGui(workId);
		workFormModel.setCitationImportEntryId(oldWorkFormModel.getCitationImportEntryId());
		workFormModel.setConfirmedCandidateContribution(oldWorkFormModel.getConfirmedCandidateContribution());
	    ctx.getFlowScope().put(WORK_FORM_MODEL, workFormModel);
	    return success();
	}
	
	
	/**
	 * Replaces the whole form model with one built from the downloaded external record, keeping
	 * the same two fields as onPbnDuplicateSelected. An ExternalRepositoryException from the
	 * download propagates to the flow.
	 */
	public Event onExternalDuplicateSelectedForImport(RequestContext ctx) throws ExternalRepositoryException {
		WorkFormModel oldWorkFormModel = getWorkFormModel(ctx);
		String extWorkId = ctx.getRequestParameters().getRequired("extWorkIdForImport");
		String repoName = ctx.getRequestParameters().getRequired("repoName");
		WorkFormModel workFormModel = workFormModelConverter.convertToGui(workService.downloadWorkFromExternalRepository(extWorkId, repoName));
		workFormModel.setCitationImportEntryId(oldWorkFormModel.getCitationImportEntryId());
		workFormModel.setConfirmedCandidateContribution(oldWorkFormModel.getConfirmedCandidateContribution());
	    ctx.getFlowScope().put(WORK_FORM_MODEL, workFormModel);
	    return success();
	}
	
	
	/**
	 * Unlike the import variant, the existing model is kept and only supplemented, so the user's
	 * own entries are not discarded. The put re-stores that same object.
	 */
	public Event onExternalDuplicateSelectedForCopy(RequestContext ctx) throws ExternalRepositoryException {
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		String extWorkId = ctx.getRequestParameters().getRequired("extWorkIdForCopy");
		String repoName = ctx.getRequestParameters().getRequired("repoName");
		workSupplementFromExternalWork.supplementWork(workFormModel, workService.downloadWorkFromExternalRepository(extWorkId, repoName));
	    ctx.getFlowScope().put(WORK_FORM_MODEL, workFormModel);
	    return success();
	}
	
	
	/**
	 * Entries without a language are first given the work's original language. Only after that are
	 * the available-language lists computed and stored in flow scope.
	 */
	public void onRenderMetadata(RequestContext ctx) {
		GuiWorkMetadata metaGui = getWorkFormModel(ctx).getGuiWorkMetadata();

		for (Abstract tmpAbstract:metaGui.getAbstracts()) {
			if (tmpAbstract.getLanguage()==null) {
				tmpAbstract.setLanguage(metaGui.getOriginalLanguage());
			}
		}
		for (Keywords tmpKeywords:metaGui.getKeywords()) {
			if (tmpKeywords.getLanguage()==null) {
				tmpKeywords.setLanguage(metaGui.getOriginalLanguage());
			}
		}
		
		Locale locale = webappLocaleResolver.resolveLocale(ctx);
		
		ctx.getFlowScope().put(AVAILABLE_ABSTRACT_LANGUAGES, getAvailableAbstractLanguages(metaGui, locale));
		ctx.getFlowScope().put(AVAILABLE_TITLE_LANGUAGES, getAvailableTitleLanguages(metaGui, locale));
		ctx.getFlowScope().put(AVAILABLE_KEYWORDS_LANGUAGES, getAvailableKeywordsLanguages(metaGui, locale));

		// Runs last because it removes languages from the lists just stored and adds placeholder
		// rows to any empty section.
		adjustMetadataGui(ctx);
	}
	
	/**
	 * Uses the first available language without removing it, so repeated adds get the same default
	 * until onRenderMetadata recomputes the list. getAvailableAbstractLanguages puts an unused
	 * original language first, so that becomes the default. An empty list throws
	 * IndexOutOfBoundsException.
	 */
	public Event addAbstract(RequestContext ctx) {
		List<Language> availableAbstractLanguages = getLanguages(AVAILABLE_ABSTRACT_LANGUAGES, ctx);
		GuiWorkMetadata metaGui = getWorkFormModel(ctx).getGuiWorkMetadata();
		metaGui.addAbstract(availableAbstractLanguages.get(0), "");
		return success();
	}
	
	
	public Event removeAbstract(RequestContext ctx) {
		GuiWorkMetadata metaGui = getWorkFormModel(ctx).getGuiWorkMetadata();
		// Held as a primitive int so List.remove(int) removes by position. An index outside the
		// list throws IndexOutOfBoundsException.
		int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		metaGui.getAbstracts().remove(removedIndex);
		return success();
	}
	
	
	public Event addOtherTitle(RequestContext ctx) {
		GuiWorkMetadata metaGui = getWorkFormModel(ctx).getGuiWorkMetadata();
		// The title list never contains the original language (see getAvailableTitleLanguages), so
		// other titles default to the first remaining dictionary language.
		List<Language> availableTitleLanguages = getLanguages(AVAILABLE_TITLE_LANGUAGES, ctx);
		metaGui.addTitle(availableTitleLanguages.get(0), "");
		return success();
	}
	
	
	public Event removeOtherTitle(RequestContext ctx) {
		GuiWorkMetadata metaGui = getWorkFormModel(ctx).getGuiWorkMetadata();
		int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		metaGui.getOtherTitles().remove(removedIndex);
		return success();
	}
	
	
	public Event addKeywords(RequestContext ctx) {
		// Reads the keywords list, despite the local variable's name. The first entry becomes the
		// default language of the new keywords row.
		List<Language> availableAbstractLanguages = getLanguages(AVAILABLE_KEYWORDS_LANGUAGES, ctx);
		GuiWorkMetadata metaGui = getWorkFormModel(ctx).getGuiWorkMetadata();
		metaGui.addKeywords(availableAbstractLanguages.get(0), "");
		return success();
	}
	
	
	public Event removeKeywords(RequestContext ctx) {
		GuiWorkMetadata metaGui = getWorkFormModel(ctx).getGuiWorkMetadata();
		int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		metaGui.getKeywords().remove(removedIndex);
		return success();
	}
	
	
	
	
	public Event addReference(RequestContext ctx) {
		GuiWorkMetadata metaGui = getWorkFormModel(ctx).getGuiWorkMetadata();
		// Appends one blank reference row for the user to fill.
		metaGui.addReference("");
		return success();
	}
	
	
	public Event removeReference(RequestContext ctx) {
		GuiWorkMetadata metaGui = getWorkFormModel(ctx).getGuiWorkMetadata();
		int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		metaGui.getReferences().remove(removedIndex);
		return success();
	}
	
	
	public Event removeAllReferences(RequestContext ctx) {
		GuiWorkMetadata metaGui = getWorkFormModel(ctx).getGuiWorkMetadata();
		// Leaves the list empty. adjustMetadataGui adds a blank row again on the next metadata
		// render.
		metaGui.getReferences().clear();
		return success();
	}
	
	
	/**
	 * Add References decoded from the raw references text
	 */
	public Event addRawReferences(RequestContext ctx) {
		GuiWorkMetadata metaGui = getWorkFormModel(ctx).getGuiWorkMetadata();
		List<BibEntry> references = metaGui.getReferences();
		// Decoding can yield null or an empty list. In either case nothing is pruned or added, so
		// the existing rows stay untouched.
		List<BibEntry> referencesToAdd = guiReferencesService.decode(metaGui.getRawReferences());
		if (referencesToAdd !=null && referencesToAdd.isEmpty() == false) {
			// Empty rows are pruned only when decoded entries will be appended, so blank
			// placeholders do not remain in front of the imported references.
			CollectionUtil.removeEmpty(references);
			metaGui.addReferences(referencesToAdd);
		}
		return success();
	}
	
	
	// ---------- stage contributions ----------
	
	public Event addContributions(RequestContext ctx) {
		// Delegates the row count and shape of the empty contributions to guiContributionService.
		guiContributionService.addEmptyContributions(getWorkFormModel(ctx));
		return success();
	}
	

	/**
	 * Removes contribution, adds empty contribution if all contributions were removed
	 * @param ctx
	 * @return
	 */
	public Event removeContribution(RequestContext ctx) {
		int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		Work work = getWorkFormModel(ctx).getWork();
		// Positions of later contributions shift down by one after the removal.
		work.removeContributor(removedIndex);
		
		// Keeps at least one row on the form. For example, removing the only contribution leaves
		// one fresh empty row.
		if (work.getContributions().size() == 0) {
			guiContributionService.addEmptyContributions(work, 1);
		}
		return success();
	}
	
	
	/**
	 * Removes all contributions, then adds empty contributions
	 * @param ctx
	 * @return
	 */
	public Event removeAllContributions(RequestContext ctx) {
		getWorkFormModel(ctx).getWork().getContributions().clear();
		// Calls the action method for its side effect; its returned event is ignored.
		addContributions(ctx);
		return success();
	}
	
	
	public Event moveContributionUp(RequestContext ctx) {
		int selectedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		// A delta of -1 moves the row one place up; moveContributionDown passes +1. Bounds
		// handling is left to moveContribution.
		getWorkFormModel(ctx).getWork().getExt().moveContribution(selectedIndex, -1);
		return success();
	}
	
	
	public Event moveContributionDown(RequestContext ctx) {
		int selectedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		getWorkFormModel(ctx).getWork().getExt().moveContribution(selectedIndex, 1);
		return success();
	}
	
	
	public Event assignPersonToContribution(RequestContext ctx) {
	    logger.info("assignPersonToContribution - ctx: {}", ctx);
	    // Logs the request context and the "selectedIndex" parameter before they are used.
	    logger.info("assignPersonToContribution - Integer: {}", ctx.getRequestParameters().getRequiredInteger("selectedIndex"));
		// The row is chosen by its position in the contributions list, and the person is loaded by
		// the id sent as "selectedItemId".
		int contributionIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		int pbnId = ctx.getRequestParameters().getRequiredInteger("selectedItemId");
		Contribution contribution = getWorkFormModel(ctx).getWork().getContributions().get(contributionIndex);
		Person person = personRepository.getInitializedPerson(pbnId);
		guiContributionService.assignPerson(contribution, person, true);
		return success();
	}
	
	
	public Event unassignPersonFromContribution(RequestContext ctx) {
		int contributionIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		Contribution contribution = getWorkFormModel(ctx).getWork().getContributions().get(contributionIndex);
		guiContributionService.unassignPerson(contribution);
		return success();
	}
	
	
	public Event addCurrentUserAsContributor(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();
		// A new AUTHOR contribution for the logged-in user. The person is re-read from the
		// repository by id instead of using the object held by WebappHelper.
		Contribution contribution = new Contribution();
		contribution.setRole(ContributorRole.AUTHOR);
		guiContributionService.assignPerson(contribution,
				personRepository.getInitializedPerson(WebappHelper.getCurrentSednoUserPerson().getIdPerson()), true);
		work.getExt().insertContributor(contribution);
		return success();
	}
	
	
	public Event addContributionsCsv(RequestContext ctx) {
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		ContributionsCsv contributionsCsv = workFormModel.getContributionsCsv(); 
		// Splits the pasted CSV text into contributions following the column order the user chose,
		// then inserts them all into the work.
		List<Contribution> contributions = contributionCsvService.decode(contributionsCsv.getCsvContent(), contributionsCsv.getFieldsOrder());
		workFormModel.getWork().getExt().insertAllContributors(contributions);
		return success();
	}
	
	
	public void onExitContributions(RequestContext ctx) {
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		// Recomputed each time the contributions step is left, so the list follows the persons
		// currently assigned.
		workFormModel.setInstitutionsInOtherWorks(findInstitutionsInOtherWorks(workFormModel.getWork().getContributions()));
	}
	
	
	/**
	 * Validates author list, removes empty contributions
	 * @param ctx
	 * @return
	 */
	public boolean onNextContributions(RequestContext ctx) {
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		// Empty rows are removed only after validation passes, so a failed step redisplays the
		// form exactly as the user left it.
		boolean validationOK = validateContributions(ctx);
		
		if (validationOK) {
			guiContributionService.removeEmptyContributions(workFormModel.getWork());
		}
		
		return validationOK;
	}
	
	
	/**
	 * Validates all affiliations, removes empty works institutions 
	 * @param ctx
	 * @return
	 */
	public boolean onNextAffiliations(RequestContext ctx) {
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		// Same pattern as onNextContributions: empty work institutions are dropped only once
		// validation succeeds.
		boolean validationOK = validateAffiliations(ctx);
				
		if (validationOK) {
			guiWorkInstitutionService.removeEmptyWorkInstitutions(workFormModel.getWork());
		}
				
		return validationOK;
	}
	
	
	/**
	 * Removes empty references
	 * @param ctx
	 * @return
	 */
	public Event onNextBackMetadata(RequestContext ctx) {
		getWorkFormModel(ctx).removeEmptyReferences();
		return success();
	}
	
	
	/**
	 * Confirms a selected contribution
	 * @param ctx
	 * @return
	 */
	public Event confirmContribution(RequestContext ctx) {
		// Confirming and disconfirming are admin-only. Other users get AccessDeniedException
		// before the model is touched.
		if (currentUserService.isCurrentUserAdmin() == false) {
			throw  new AccessDeniedException("no permision to confirmContribution operation ");
		}
		Work work  = getWorkFormModel(ctx).getWork();
		int confirmedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		work.getContributions().get(confirmedIndex).setConfirmed(true);
		return success();
	}
	
	
	/**
	 * Disconfirms a selected contribution
	 * @param ctx
	 * @return
	 */
	 public Event disconfirmContribution(RequestContext ctx) {
		if (currentUserService.isCurrentUserAdmin() == false) {
			throw  new AccessDeniedException("no permision to disconfirmContribution operation ");
		}
		Work work  = getWorkFormModel(ctx).getWork();
		int disconfirmedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		work.getContributions().get(disconfirmedIndex).setConfirmed(false);
		return success();
	}
	
	
	// ---------- stage affiliations ----------
	
	/**
	 * Adds empty works institutions associated with every contribution
	 * @param ctx
	 * @return
	 */
	public Event addEmptyWorkInstitutions(RequestContext ctx) {
		// Delegates to guiWorkInstitutionService, which adds empty institution rows for the form
		// model's contributions.
		guiWorkInstitutionService.addEmptyWorkInstitutions(getWorkFormModel(ctx));
		return success();
	}
	
	
	public Event afterInstitutionSelected(RequestContext ctx) {
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		Integer institutionPbnId = ctx.getRequestParameters().getInteger("selectedItemId");
		// "selectedItemId" is mandatory here. A missing value fails with NullPointerException from
		// checkNotNull.
		Preconditions.checkNotNull(institutionPbnId);
		
		Integer selectedIndex = ctx.getRequestParameters().getInteger("selectedIndex");
		String newWorkInstitutionName = ctx.getRequestParameters().get(NEW_WORK_INSTITUTION_NAME);
		// Without "selectedIndex" a new work institution is added, named from
		// NEW_WORK_INSTITUTION_NAME if sent. With an index, the institution at that row is
		// replaced.
		if (selectedIndex == null) {
	        guiWorkInstitutionService.addWorkInstitution(workFormModel, institutionPbnId, newWorkInstitutionName);
		} else {
			guiWorkInstitutionService.updateWorkInstitution(workFormModel, selectedIndex, institutionPbnId);
		}
		
		return success();
	}
	
	
	public Event removeWorkInstitution(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();
		int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		work.removeWorkInstitution(removedIndex);
		return success();		
	}
	
	
	public Event moveWorkInstitutionUp(RequestContext ctx) {
		int selectedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		Work work = getWorkFormModel(ctx).getWork();
		// The institution list is moved directly rather than through the work extension, and
		// CollectionUtil.reorder is then applied to the whole list.
		CollectionUtil.moveElement(work.getWorkInstitutions(), selectedIndex, -1);
		CollectionUtil.reorder(work.getWorkInstitutions());
		return success();
	}
	
	
	public Event moveWorkInstitutionDown(RequestContext ctx) {
		int selectedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		Work work = getWorkFormModel(ctx).getWork();
		CollectionUtil.moveElement(work.getWorkInstitutions(), selectedIndex, 1);
		CollectionUtil.reorder(work.getWorkInstitutions());
		return success();
	}
	
	
	public Event removeInstitutionBinding(RequestContext ctx) {
		int selectedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		Work work = getWorkFormModel(ctx).getWork();
		// Detaches only the institution. The row itself stays in the list, unlike
		// removeWorkInstitution.
		work.getWorkInstitutions().get(selectedIndex).unassignInstitution();
		return success();
	}
	
	
	/**
	 * Confirms a selected work institution
	 * @param ctx
	 * @return
	 */
	public Event confirmWorkInstitution(RequestContext ctx) {
		if (currentUserService.isCurrentUserAdmin() == false) {
			throw  new AccessDeniedException("no permision to confirmWorkInstitution operation ");
		}
		Work work  = getWorkFormModel(ctx).getWork();
		int confirmedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		work.getWorkInstitutions().get(confirmedIndex).setConfirmed(true);
		return success();
	}
	
	
	/**
	 * Disconfirms a selected work institution
	 * @param ctx
	 * @return
	 */
	public Event disconfirmWorkInstitution(RequestContext ctx) {
		if (currentUserService.isCurrentUserAdmin() == false) {
			throw  new AccessDeniedException("no permision to disconfirmWorkInstitution operation ");
		}
		Work work  = getWorkFormModel(ctx).getWork();
		int disconfirmedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		work.getWorkInstitutions().get(disconfirmedIndex).setConfirmed(false);
		return success();
	}
	
	
	/**
	 * Returns false when validation fails, in which case nothing is saved. true means the work was
	 * stored and the session holds its result and revision.
	 */
	public boolean confirm(RequestContext ctx) {
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		// Empty contributions are pruned on the form model itself before conversion. The pruning
		// remains even when validation then fails.
		CollectionUtil.removeEmpty(workFormModel.getWork().getContributions());
		
		Work work = workFormModelConverter.convertFromGui(workFormModel, true);
		
		if (!validate(ctx, work, true, false, Default.class)) {
			return false;
		}
		
		// Both flags are captured before saving because the save may fill the missing dates. The
		// helpers below compare them with the reloaded work to choose messages.
		boolean wasChapterWithEmptyBookDate = isChapterWithEmptyBookPublicationDate(work);
		boolean wasBookWithEmptyChapterDates = isBookWithEmptyChapterPublicationDates(work);
		
		// "convertFromWorkId" is read as a nullable Integer from flow scope and passed through
		// unchanged.
		WorkOperationResult opResult = guiWorkService.addOrModifyWork(workFormModel, ctx.getFlowScope().getInteger("convertFromWorkId"));
		logger.debug("  OK, call to workService.addOrModifyWork(work, currentSednoUser) finished, work id: " + opResult.getIdWork());
				
		// Copies the id the save assigned, which a new work did not have, so the reload below
		// finds the stored record.
		work.setIdWork(opResult.getIdWork());

		Result result = new Result();
		result.addMessages(opResult.getMessages());
		
		// Replaces the converted copy with the stored state, including any publication dates
		// filled during the save.
		work = workRepository.getInitializedWork(work.getIdWork());
		
		addBookPublicationDateFillInfo(work, wasChapterWithEmptyBookDate, opResult, result);
		addChapterPublicationDatesFillInfo(work, wasBookWithEmptyChapterDates, opResult, result);
		
		// The session map, unlike flow or flash scope, keeps the result and revision available to
		// requests made after this flow's scopes.
		ctx.getExternalContext().getSessionMap().put("result", result);
		
		
		Locale locale = webappLocaleResolver.resolveLocale(ctx);
		// Loads the revision created by this save, identified through opResult, and wraps it with
		// the user's locale for display.
		ctx.getExternalContext().getSessionMap().put("workRevision", new RevisionFormatter(workChangeService.loadRevisionForUI(opResult.getRevision().getIdRevision()), locale));
		
		return true;
	}

	
	/** =================== BEG =================== 
	 * Adds information about filling the publication dates of chapters from the book */
	private Logger log = LoggerFactory.getLogger(WorkWizardActions.class);
	/**
	 * Only acts when the book had undated chapters before saving. If the reloaded book now has
	 * none, an INFO "filled" message is added. If some remain and the save was not accepted, a
	 * "will be filled" message follows moderation. If some remain although accepted, only an error
	 * is logged.
	 */
	private void addChapterPublicationDatesFillInfo(Work work,
			boolean wasBookWithEmptyChapterDates, WorkOperationResult opResult,
			Result result) {
		if (wasBookWithEmptyChapterDates) {
			if (!isBookWithEmptyChapterPublicationDates(work)) {
				// chapter dates are filled from book 
				result .addMessage(Message.create(Severity.INFO).addCode("workWizardStepConfirm.book.chapters.publicationDatesFilledFromBook"));
			} else {
				if (!opResult.isAccepted()) {
					// chapter date will be filled from book after moderation
					result .addMessage(Message.create(Severity.INFO).addCode("workWizardStepConfirm.book.chapters.publicationDatesWillBeFilledFromBook"));
				} else {
					log.error("the chapter dates not filled from book");
				}
			}
		}
	}
	
	/**
	 * Mirror of the chapter case. A chapter whose book lacked a date gets "filled" when the reload
	 * shows the date, "will be filled" when the save awaits acceptance, and only a logged error
	 * when accepted yet still empty.
	 */
	private void addBookPublicationDateFillInfo(Work work,
			boolean wasChapterWithEmptyBookDate, WorkOperationResult opResult,
			Result result) {
		if (wasChapterWithEmptyBookDate) {
			if (!isChapterWithEmptyBookPublicationDate(work)) {
				// book date is filled from chapter 
				result .addMessage(Message.create(Severity.INFO).addCode("workWizardStepConfirm.chapter.parentWork.publicationDateFilledFromChapter"));
			} else {
				if (!opResult.isAccepted()) {
					// book date will be filled from chapter after moderation
					result.addMessage(Message.create(Severity.INFO).addCode("workWizardStepConfirm.chapter.parentWork.publicationDateWillBeFilledFromChapter"));
				} else {
					log.error("the book date not filled from chapter");
				}
			}
		}
	}

	/**
	 * True only for a Book whose extension reports at least one chapter without a publication
	 * date. Any other work type gives false before the cast is reached.
	 */
	private boolean isBookWithEmptyChapterPublicationDates(Work work) {
			return work.getExt().isBook() && 
					((Book)work). getExt().isAnyChapterWithEmptyPublicationDate();
	}
	
	/**
	 * True only for a Chapter whose extension reports an empty book publication date. The type
	 * test guards the cast.
	 */
	private boolean isChapterWithEmptyBookPublicationDate(Work work) {
		return work.getExt().isChapter() && 
				((Chapter) work).getExt().isEmptyBookPublicationDate();
	}
	 /** ==================== END ================== */


	public Event checkBookSelection(RequestContext ctx) {
		// Decision chain: works that are not chapters, chapters with a chosen book, and chapters
		// with no typed title all return "ok". Otherwise the typed title is searched among books:
		// no hit gives "newBook", one or more gives "notSelectedButExists".
		if (getWorkFormModel(ctx).getWorkType() != WorkType.CHAPTER) {
			return result("ok");
		} else {
			Chapter chapter = (Chapter) getWorkFormModel(ctx).getWork();
			if (chapter.getParentWork()!=null) {
				//there is a selected book in the chapter.
				return result("ok");
			} else {
				String searchedValue = getWorkFormModel(ctx).getChapterBookTitle();
				if (StringUtils.isEmpty(searchedValue)) {
					// there is no matching rule, because there is no input from the user yet.
					return result("ok");
				} else {
					// search for book title and select one of the result group
					GuiWorkSearchRequest workSearchRequest = GuiWorkSearchRequestBuilder.create().byTitle(searchedValue)
							.byWorkType(WorkType.BOOK).build();
					GuiSearchResult<GuiWorkSearchResultRecord> books = guiSearchService.searchInSolr(workSearchRequest);
					if (books.getAllRecordsCount() <=0) {
						return result("newBook");
					} else if (books.getAllRecordsCount() >=1) {
						// Flash scope keeps the candidate books only until the next view is
						// rendered.
						ctx.getFlashScope().put("matchingBooks", books.getGuiResultRecords());
						return result("notSelectedButExists");
					} else { 
						return result("klopoty");
					}
				}
			}
		}
		 
	}
	
	
	/**
	 * Checks whether a journal of an article is filled.
	 * If not, The search for the journal title must be performed.
	 * If the journal is not found, a new journal is added by the user.
	 */
	public Event checkJournalSelection(RequestContext ctx) {
		// Same chain as checkBookSelection, for articles. The typed journal title is matched by
		// title or ISSN, with "newJournal" when nothing is found.
		if (getWorkFormModel(ctx).getWorkType() != WorkType.ARTICLE) {
			return result("ok");
		} else {
			Article article = (Article) getWorkFormModel(ctx).getWork();
			if (article.getJournal()!=null) {
				//there is a selected journal in the article.
				return result("ok");
			} else {
				String searchedValue = getWorkFormModel(ctx).getArticleJournalTitle();
				if (StringUtils.isEmpty(searchedValue)) {
					// there is no matching rule, because there is no input from the user yet.
					return result("ok");
				} else {
					// search for jurnal title and select one of the result group
					GuiJournalSearchRequest journalSearchRequest = GuiJournalSearchRequestBuilder.create()
							.byTitleOrIssn(searchedValue).build();
					GuiSearchResult<GuiJournalSearchResultRecord> journals = guiSearchService.searchInSolr(journalSearchRequest);
					if (journals.getAllRecordsCount() <=0) {
						return result("newJournal");
					} else if (journals.getAllRecordsCount() >=1) {
						// Candidate journals go to flash scope under the name that
						// selectJournalById and selectJournalByIssn remove from flow scope.
						ctx.getFlashScope().put("matchingJournals", journals.getGuiResultRecords());
						return result("notSelectedButExists");
					} else { 
						return result("klopoty");
					}
				}
			}
		}
	}
	
	
	public boolean validateBasic(RequestContext ctx) {
		
		// Validates a converted copy (flag false) against the Basic group only, so later-step
		// fields do not fail this step.
		return validate(ctx, workFormModelConverter.convertFromGui(getWorkFormModel(ctx), false), Work.ValidationGroup.Basic.class);
	}
	
	
	/**
	 * Builds one ERROR message, adding code, path and replacements only when supplied, and appends
	 * it to the flash-scope result.
	 */
	private void addErrorToResult(RequestContext ctx, String messageCode, String path, String ... replacements) {
		final Message msg = Message.create(Severity.ERROR);
		if (messageCode!=null) {
			msg.addCode(messageCode);
		}
		if (path!=null) {
			msg.addPath(path);
		}
		if (replacements!=null && replacements.length>0) {
			msg.addReplacements(replacements);
		}
		
		getResult(ctx).addMessage(msg);
	}
	
	
	private boolean isError(RequestContext ctx) {
		return getResult(ctx).isError();
	}

	
	/**
	 * Reads the shared "result" holder from flash scope. updateBookChapter stores a new Result
	 * under the same key.
	 */
	private Result getResult(RequestContext ctx) {
		return (Result) ctx.getFlashScope().get("result");
	}
	
	
	public boolean validateMetadata(RequestContext ctx) {
		// Validates the work held in the form model directly, without the conversion step used by
		// validateBasic and validateAffiliations.
		return validate(ctx, getWorkFormModel(ctx).getWork(), Work.ValidationGroup.Metadata.class);
	}
	
	
	public boolean validateAffiliations(RequestContext ctx) {
		Work work  = workFormModelConverter.convertFromGui(getWorkFormModel(ctx), false);
		// Both checks always run. Messages from the contribution check are merged into the
		// flash-scope result, so the user sees both sets at once.
		boolean validationOK = validate(ctx, work, Work.ValidationGroup.Affiliations.class);
		
		Result result = (Result)ctx.getFlashScope().get("result");
		Result notAssignedToEmptyWorkInstitutionResult = guiContributionService.validateContributionsNotAssignedToEmptyWorkInstitution(work);
		result.merge(notAssignedToEmptyWorkInstitutionResult);
		
		return validationOK && !notAssignedToEmptyWorkInstitutionResult.isError();
	}
	
	
	public boolean validateContributions(RequestContext ctx) {
		return validate(ctx, getWorkFormModel(ctx).getWork(), Work.ValidationGroup.Contributions.class);
	}
	
	
	public boolean validateFulltexts(RequestContext ctx) {
		boolean groupValid = validate(ctx,  workFormModelConverter.convertFromGui(getWorkFormModel(ctx), false), Work.ValidationGroup.Fulltexts.class);
		boolean fulltextValid = validateFulltexts(ctx, workFormModelConverter.convertFromGui(getWorkFormModel(ctx), false));
		// The non-short-circuit & matters: both validations have already run and reported, so the
		// user sees group errors and fulltext errors together.
		return groupValid & fulltextValid;
	}
	
	
	/**
	 * Checks fulltext files only for added fulltexts 
	 * @param ctx
	 * @param work
	 * @return
	 */
	private boolean validateFulltexts(RequestContext ctx, Work work) {

		// Only the pending fulltext in the form is checked, and only while its id is 0, meaning it
		// has not been saved.
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		Fulltext fulltext = workFormModel.getFulltext().getFulltextsOriginalState();
		
		// We care only about the unsaved fulltexts (modelId == 0)
		// We need to check if fulltext metadata were provided
		if(fulltext.getId()==0) {
	
			if(workFormModel.getFulltext().hasUploadRights() == false) {
				addErrorToResult(ctx, "workDetails.fulltexts.needtoconfirmrights", "fulltext.uploadRights");
			}
			
			// fulltext type specified
			if(fulltext.getKind()==null) {
				addErrorToResult(ctx, "field.required", "fulltext.fulltextsOriginalState.kind");
			}
			
			// Trimmed first, so a licence link of only spaces counts as missing when the licence
			// type is OTHER.
			String licenceText = StringUtils.trimToEmpty(fulltext.getLicenceLink());
			if(fulltext.getLicenceType()==FulltextLicence.OTHER && StringUtils.isEmpty(licenceText)) {
				addErrorToResult(ctx, "workDetails.fulltexts.nolicencetext", "fulltext.fulltextsOriginalState.licence");
			}
		}
		
		// All errors in fulltexts have paths that start with "fulltext" item
		// So above them we must add error on the whole record
		// If this error doesn't exists yet, the whole run of the method must end with it 
		
		if(isError(ctx)) {
			boolean alreadyAdded = false;
			for(Message msg : getResult(ctx).getMessages()) {
				// A marker counts only if it has both the "requiredFieldsNotFilled" code and an
				// empty path, so it is never added twice.
				if(msg!=null && msg.getCode()!=null && msg.getCode().equals("requiredFieldsNotFilled") && msg.getPath()!=null && msg.getPath().equals("")) {
					alreadyAdded = true;
					break;
				}
			}
			if(alreadyAdded!=true) {
				addErrorToResult(ctx, "requiredFieldsNotFilled", "");
			}
		}
		
		return !isError(ctx);
	}
	
	
	private List<Institution> findInstitutionsInOtherWorks(List<Contribution> contributions) {
		List<Integer> personIds = Lists.newArrayList();
		// Contributions without an assigned person are skipped. The same person on two rows
		// contributes the id twice.
		for (Contribution contribution:contributions) {
			if (contribution.getPerson() != null) {
				personIds.add(contribution.getPerson().getIdPerson());
			}
		}
		
		return institutionRepository.getDirectlyAffiliatedInstitutions(personIds, MAX_OLD_WORK_INSTITUTIONS_COUNT);
	}
	

	
    /* ********** Internal methods ********** */
	
	private WorkFormModel getWorkFormModel(RequestContext ctx) {
		// Every action assumes the model is already in flow scope. If it is absent this returns
		// null and the caller fails on first use.
		return (WorkFormModel) ctx.getFlowScope().get(WORK_FORM_MODEL);
	}
	
	
	/**
	 * Ensures each metadata section shows at least one row. Abstracts and titles get null text,
	 * keywords and references an empty string.
	 */
	private void adjustMetadataGui(RequestContext ctx) {
		GuiWorkMetadata metaGui = getWorkFormModel(ctx).getGuiWorkMetadata();
		
		if (CollectionUtils.isEmpty(metaGui.getAbstracts())) {
			// popLanguage removes the language from the flow-scope list, so it is no longer
			// offered. If the list is empty, remove(0) throws IndexOutOfBoundsException.
			metaGui.addAbstract(popLanguage(AVAILABLE_ABSTRACT_LANGUAGES, ctx), null);
		}
		if (CollectionUtils.isEmpty(metaGui.getOtherTitles())) {
			metaGui.addTitle(popLanguage(AVAILABLE_TITLE_LANGUAGES, ctx), null);
		}
		if (CollectionUtils.isEmpty(metaGui.getKeywords())) {
			metaGui.addKeywords(popLanguage(AVAILABLE_KEYWORDS_LANGUAGES, ctx), "");
		}
		if (CollectionUtils.isEmpty(metaGui.getReferences())) {
			metaGui.addReference("");
		}
	}
	
	
	private List<Language> getAvailableAbstractLanguages(GuiWorkMetadata metaGui, Locale locale) {
		// Copies the dictionary list so the removals below do not alter the facade's list.
		// Languages already used are dropped.
		List<Language> availableAbstractLanguages = new ArrayList<Language>(webappDictFacade.getLanguages(locale));
		availableAbstractLanguages.removeAll(metaGui.getUsedAbstractLanguages());
		// The original language moves to the front only if it was still available. For example,
		// dictionary [en, de, pl], used [de], original pl gives [pl, en]; if pl were used it would
		// stay absent.
		if (metaGui.getOriginalLanguage()!=null && availableAbstractLanguages.remove(metaGui.getOriginalLanguage())) {
			availableAbstractLanguages.add(0, metaGui.getOriginalLanguage());
		}
		return availableAbstractLanguages;
	}
	
	
	private List<Language> getAvailableTitleLanguages(GuiWorkMetadata metaGui, Locale locale) {
		List<Language> availableTitleLanguages = new ArrayList<Language>(webappDictFacade.getLanguages(locale));
		availableTitleLanguages.removeAll(metaGui.getUsedTitleLanguages());
		// The original language is removed and never offered for other titles, even when no title
		// uses it yet.
		if (metaGui.getOriginalLanguage()!=null) {
			availableTitleLanguages.remove(metaGui.getOriginalLanguage());
		}
		return availableTitleLanguages;
	}
	
	
	private List<Language> getAvailableKeywordsLanguages(GuiWorkMetadata metaGui, Locale locale) {
		List<Language> availableKeywordsLanguages = new ArrayList<Language>(webappDictFacade.getLanguages(locale));
		availableKeywordsLanguages.removeAll(metaGui.getUsedKeywordsLanguages());
		// Same ordering rule as for abstracts: an unused original language is moved to index 0,
		// which addKeywords takes as its default.
		if (metaGui.getOriginalLanguage()!=null && availableKeywordsLanguages.remove(metaGui.getOriginalLanguage())) {
			availableKeywordsLanguages.add(0, metaGui.getOriginalLanguage());
		}
		return availableKeywordsLanguages;
	}
	
	
	private List<Language> getLanguages(String languagesType, RequestContext ctx) {
		// Unchecked cast that returns the live flow-scope list, so removals made by popLanguage
		// persist for later calls.
		return (List<Language>) ctx.getFlowScope().get(languagesType);
	}
	
	
	private Language popLanguage(String languagesType, RequestContext ctx) {
		return getLanguages(languagesType, ctx).remove(0);
	}
	
	
	public Event deleteFulltextFile(RequestContext ctx) {
		logger.info("Deleting a Fulltext...");
		
		String selectedIndex = ctx.getRequestParameters().getRequired("selectedIndex");
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		Map<String,  Map<String, Map<Integer, TemporaryFile>>> uploads =  workFormModel.getUploads();
		logger.info("fulltext selected index: " + selectedIndex);
		String[] index = selectedIndex.split("_");
		Integer fulltextIndex = Integer.parseInt(index[0]);
		Integer fulltextFileIndex = Integer.parseInt(index[1]);
		
		// check if can you can edit the files of the selected fulltext
		Work work = getWorkFormModel(ctx).getWork();
		// The edit permission for the selected fulltext is checked before any list is changed.
		if(work.getFulltexts().get(fulltextIndex) != null) {
			if(!workAccessDecisionVoter.isFulltextEditGranted(work.getFulltexts().get(fulltextIndex)))
			throw new AccessDeniedException("fulltext may not be removed");
		}

		Fulltext currentFulltext = work.getFulltexts().get(fulltextIndex);
		
		if (fulltextIndex < work.getFulltexts().size() && fulltextFileIndex < currentFulltext.getFiles().size()) {
			List<FulltextFile> fulltextFiles =  currentFulltext.getFiles();
			// A fulltext keeps at least one file. Deleting its last file removes the whole
			// fulltext from the work instead.
			if (fulltextFiles.size() > 1) {
				fulltextFiles.remove(fulltextFileIndex.intValue());
			} else {
				work.getFulltexts().remove(fulltextIndex.intValue());
			}

			// Uploads are keyed first by fulltext kind, then by licence type, each as text. The
			// innermost map is keyed by file position.
			Map<Integer, TemporaryFile> uploadsFulltext = uploads.get(currentFulltext.getKind().toString()).get(currentFulltext.getLicenceType().toString());
			if (uploadsFulltext == null) {
				throw new RuntimeException("File indexes inconsistency");
			}
			// Keeps the upload keys in step with the file list, which addNewlyUploadedFiles relies
			// on when it looks up by position.
			removeFromMapLikeList(uploadsFulltext, fulltextFileIndex);
			return success();
			
		} else {
			throw new AccessDeniedException("no such fulltext file");
		}
		
		
	}
	
	
	/**
	 * Removes a key and shifts every higher key down by one, keeping the keys contiguous. For
	 * example, {0:a, 1:b, 2:c} with idx 1 becomes {0:a, 1:c}.
	 */
	private <T> void removeFromMapLikeList(Map<Integer, T> map, int idx) {
		map.remove(idx);
		
		List<Integer> greaterIndexes = new ArrayList<Integer>(map.size());
		
		for (Integer k : map.keySet()) {
			if (k>idx) {
				greaterIndexes.add(k);
			}
		}
		// Ascending order matters: each value moves into the slot just vacated, so no entry that
		// has not moved yet is overwritten.
		Collections.sort(greaterIndexes);
		for (Integer i : greaterIndexes) {
			T value = map.remove(i);
			if (value!=null) {
				map.put(i - 1, value);
			}
		}
	}
	
	
	/**
	 * If the journal of the article has exactly one article language,
	 * it is copied as the original language of the article.
	 * @param ctx
	 * @return
	 */
	public Event copyLanguageFromJournal(RequestContext ctx) {
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		
		if (workFormModel.getWork().getExt().isArticle()) {
			Article article = (Article) workFormModel.getWork();
			if (article.getJournal() != null) {
				Journal journal = article.getJournal();
				// Acts only when the journal lists exactly one article language. Zero or several
				// leave the original language unchanged.
				if (journal.getArticleLanguages() != null && journal.getArticleLanguages().size() == 1) {
					workFormModel.getGuiWorkMetadata().setOriginalLanguage(journal.getArticleLanguages().get(0));
					// The language is set on both the GUI metadata and the work's own metadata, so
					// later steps that use either see the same value.
					workFormModel.getWork().getMetadata().setOriginalLanguage(journal.getArticleLanguages().get(0));
				}
			}
		}
		
		return success();
	}
	
	public Event updateUploads(RequestContext ctx) {
		WorkFormModel workFormModel = getWorkFormModel(ctx);	
		Work work = getWorkFormModel(ctx).getWork();
		FulltextFormModel fulltextModel = getWorkFormModel(ctx).getFulltext();
		// Reuses a fulltext already on the work with the same kind and licence. Otherwise the
		// pending fulltext from the form is attached as a new one.
		Fulltext currentFulltext = checkIfFulltextExists(work.getFulltexts(), fulltextModel.getFulltextsOriginalState());
		if (currentFulltext== null) {
			currentFulltext = fulltextModel.getFulltextsOriginalState();
			currentFulltext.setAddedBy(WebappHelper.getCurrentSednoUser());
			log.debug("fulltext available from: " +  fulltextModel.getDownloadFrom());
			// A missing download date gives a null availableFrom rather than a SednoDate.
			currentFulltext.setAvailableFrom(fulltextModel.getDownloadFrom()!=null? new SednoDate(fulltextModel.getDownloadFrom()) :null);
			work.addFulltext(currentFulltext);
		}
		addNewlyUploadedFiles(workFormModel.getWork(), workFormModel.getUploads(), currentFulltext);
		// Replaces the fulltext form with a fresh model, so the next upload starts from an empty
		// pending fulltext.
		getWorkFormModel(ctx).setFulltext(new FulltextFormModel(true, false));
		return success();
	}
	
	private Fulltext checkIfFulltextExists(List<Fulltext>fulltexts, Fulltext newFulltext) {
		for(Fulltext fulltext : fulltexts) {
			// The kind and licence type pair identifies a fulltext, so a work holds at most one
			// fulltext per pair added through updateUploads.
			if(fulltext.getKind().equals(newFulltext.getKind()) && fulltext.getLicenceType().equals(newFulltext.getLicenceType())) {
				return fulltext;
			}
		}
		return null;
		
		
	}
	
	
	private void addNewlyUploadedFiles(Work work, Map<String, Map<String, Map<Integer, TemporaryFile>>> uploads, Fulltext fulltext) {
		log.info("Uploads: " + PrettyPrinter.toString(uploads));
		log.info("Fulltexts size:" + work.getFulltexts().size());
		// With no uploads map nothing is added and no permission check is made.
		if (uploads != null) {
			if(workAccessDecisionVoter.isFulltextEditGranted(fulltext) == false)			
				throw new AccessDeniedException("Can't change fulltext");
			
			log.info("klucze: " + fulltext.getKind().toString() + " " + fulltext.getLicenceType().toString());
			Map<Integer, TemporaryFile> uploadedFiles = uploads.get(fulltext.getKind().toString()).get(fulltext.getLicenceType().toString());
			if (uploadedFiles == null) {
				throw new RuntimeException("File indexes inconsistency");
			}
			
			// The next file is the upload whose key equals the current file count. For example, a
			// fulltext with two files takes upload key 2, and each call adds exactly one file.
			int index = fulltext.getFiles().size();
			TemporaryFile temporaryFile = uploadedFiles.get(index);
			FulltextFile newFulltextFile = createNewFulltextFile(temporaryFile, fulltext);
			fulltext.getFiles().add(newFulltextFile);
		}
	}
	
	
	/**
	 * Loads the initialized journal by id and then reuses the object-based overload.
	 */
	private void updateArticleJournal(WorkFormModel workFormModel, Integer newJournalId) {
		Preconditions.checkArgument(workFormModel.getWork().getExt().isArticle());
		Journal journal = journalRepository.getInitializedJournal(newJournalId);
		updateArticleJournal(workFormModel, journal);
	}
	
	
	private void updateArticleJournal(WorkFormModel workFormModel, Journal newJournal) {
		Preconditions.checkArgument(workFormModel.getWork().getExt().isArticle());
		((Article) workFormModel.getWork()).setJournal(newJournal);
		// Copies the journal title into the form so checkJournalSelection and the title field
		// reflect the chosen journal.
		workFormModel.setArticleJournalTitle(newJournal.getTitle());
	}
	
	
	/**
	 * Makes the chosen book the chapter's parent and overwrites the chapter's publication date
	 * with the book's, even when the book has none.
	 */
	private void updateBookChapter(WorkFormModel workFormModel, Integer newBookId, RequestContext ctx) {
		Preconditions.checkArgument(workFormModel.getWork().getExt().isChapter());
        Book book = (Book) workRepository.getInitializedWork(newBookId);
        Chapter chapter = (Chapter) workFormModel.getWork();
        chapter.setParentWork(book);
        Result result = new Result();
        if (chapter.getPublicationDate() != null) {
            // A message is raised only when the chapter already had a different date. For example,
            // chapter 2010 and book 2011 produce a message with "2010" and "2011", and the chapter
            // becomes 2011.
            if (!chapter.getPublicationDate().equals(book.getPublicationDate())) {
            	// When the book has no date, this resolved text replaces the book date in the
            	// message.
            	String empty = simpleMessageResolver.getMessage("workWizardStepBasic.chapter.bookSelect.parentBook.empty");
                result.addMessage(
                    Message.create(Severity.INFO)
                        .addCode("workWizardStepBasic.chapter.bookSelect.publicationDate.changed")
                        .addReplacements(chapter.getPublicationDate().toString(),
                        	book.getPublicationDate() != null ? book.getPublicationDate().toString() : empty));
                // A new Result is stored in flash scope under "result", in place of any result
                // object held there before.
                ctx.getFlashScope().put("result", result);
            }
        }
        chapter.setPublicationDate(book.getPublicationDate());
        // The book's original title becomes the chapter's book title, which checkBookSelection
        // reads.
        workFormModel.setChapterBookTitle(book.getOriginalTitle());
    }
	
	
	private FulltextFile createNewFulltextFile(TemporaryFile temporaryFile, Fulltext parentFulltext) {
		FulltextFile newFulltextFile = new FulltextFile();
		// The temporary file's length is narrowed with intValue, so it is stored as an int.
		newFulltextFile.setFileLength(temporaryFile.getLength().intValue());
		newFulltextFile.setFileName(temporaryFile.getFileName());
		newFulltextFile.setMd5(temporaryFile.getMd5());
		newFulltextFile.setUploadedBy(WebappHelper.getCurrentSednoUser());
		newFulltextFile.setUploadTimestamp(new Date());
		newFulltextFile.setFulltext(parentFulltext);
		// Links the new record to the stored upload through the temporary file's id, and records
		// the uploader and the current time.
		newFulltextFile.setInternalId(temporaryFile.getId());
		newFulltextFile.setUploadFromIP(temporaryFile.getUploaderIP());
		/**zakodowane na sztywno, trzeba tu zrobic normalna detekcje filetypu */
		newFulltextFile.setFiletype(FulltextFileType.PDF);
		return newFulltextFile;
	}
	
	
}
