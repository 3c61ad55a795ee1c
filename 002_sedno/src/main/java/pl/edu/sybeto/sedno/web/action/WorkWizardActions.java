/*
 * Handles the steps of a work entry wizard in Spring Web Flow. Each action reads the WorkFormModel
 * kept in flow scope under workFormModel and edits the Work it holds: the journal or parent
 * collective work, abstracts, titles, references, identifiers, contributions, and their OPI
 * persons and institution affiliations. Edits that target a position in a list take it from
 * request parameters such as selectedIndex. Lists of languages not yet used for abstract and title
 * translations are cached in flow scope and rebuilt after each change. The boolean transition
 * methods validate one group of rules each, and confirm saves the work through WorkService.
 */
package pl.edu.sybeto.sedno.web.action;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.webflow.execution.Event;
import org.springframework.webflow.execution.RequestContext;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.AffiliationInstitution;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.CollectiveWork;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;
import pl.edu.sybeto.sedno.model.opi.OPIInstitution;
import pl.edu.sybeto.sedno.model.opi.OPIPerson;
import pl.edu.sybeto.sedno.services.OpiPersonRepository;
import pl.edu.sybeto.sedno.services.WorkService;
import pl.edu.sybeto.sedno.web.common.WebappDictFacade;
import pl.edu.sybeto.sedno.web.dto.WorkFormModel;
import pl.edu.sybeto.sedno.web.service.SimpleWorkFactory;

/**
 * Work wizard actions and support methods
 */
@Service("workWizardActions")
public class WorkWizardActions extends SednoActions {

	private Logger log = LoggerFactory.getLogger(WorkWizardActions.class);
	
	@Autowired
	private WorkService workService;
	
	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	@Autowired
	private WebappDictFacade webappDictFacade;
	
	@Autowired
	private OpiPersonRepository opiPersonRepository;
	
	//keys under which objects are stored in request context
	public final static String WORK_FORM_MODEL 			= "workFormModel";
	/**
	 * removeAffiliation and addOtherAffiliations read these two index names as request parameters,
	 * while afterAffiliationInstitutionSelected reads them from flow scope.
	 */
	public final static String SELECTED_CONTRIBUTION_INDEX = "selectedContributionIndex";
	public final static String SELECTED_AFFILIATION_INDEX = "selectedAffiliationIndex";
	public final static String SELECTED_PERSON_OPI_ID = "selectedPersonOpiId";
	/**
	 * Flow scope keys for the languages still free for abstract and title translations; the lists
	 * are built on first use and refreshed after every add or remove.
	 */
	public final static String AVAILABLE_ABSTRACT_LANGUAGES = "availableAbstractLanguages";
	public final static String AVAILABLE_TITLE_LANGUAGES = "availableTitleLanguages";
	
	/** Create Work and store it inside flow scope when new work type is selected */
	public void afterWorkTypeChanged(RequestContext ctx) {
		// The form model gets a fresh Work for the selected type, so the previous Work and
		// whatever was entered into it are no longer held by the model.
		Work work = SimpleWorkFactory.createWork(getWorkFormModel(ctx).getWorkType());
		getWorkFormModel(ctx).setWork(work);
	}
	
	/** Assign selected journal to {@link Article}.
	 */
	public Event onJournalSelected(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();

		// Without selectedItemId the journal is left as it was; the cast assumes the current work
		// is an Article, and any other type throws ClassCastException.
		Integer selectedJournalId = ctx.getRequestParameters().getInteger("selectedItemId");
		if (selectedJournalId != null) {
			Journal journal = dataObjectDAO.get(Journal.class, selectedJournalId);
			((Article)work).setJournal(journal);
		}
		return success();
	}
	
	/** Assign selected collective work to {@link Chapter} as its parent work.
	 */
	public Event onCollectiveWorkSelected(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();
		
		Integer selectedWorkId = ctx.getRequestParameters().getInteger("selectedItemId");
		// As with journals, a missing selectedItemId changes nothing, and the work must be a
		// Chapter for the cast to succeed.
		if (selectedWorkId != null) {
			CollectiveWork collectiveWork = dataObjectDAO.get(CollectiveWork.class, selectedWorkId);
			((Chapter)work).setParentWork(collectiveWork);
		}
		
		return success();
	}
	
	public void addOriginalAbstract(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();
		// Seeds an empty original abstract in the work's original language, then rebuilds the free
		// list so it matches the changed metadata.
		work.getMetadata().setOriginalAbstract(work.getMetadata().getOriginalLanguage(), "");
		
		reloadAvailableAbstractLanguages(work.getMetadata(), ctx);
	}
	
	public void removeOriginalAbstract(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();
		// Clearing the abstract also needs the free list rebuilt, because the set of used
		// languages may change.
		work.getMetadata().setOriginalAbstract(null);
		
		reloadAvailableAbstractLanguages(work.getMetadata(), ctx);
	}
	
	public void addAbstractTranslation(RequestContext ctx) { 
		//get some language code that is not yet in translation.
		List<Language> availableAbstractLanguages = getLanguages(AVAILABLE_ABSTRACT_LANGUAGES, ctx);
		// The free list reaches flow scope only through a reload, so the first call builds it
		// here; otherwise the size check below would fail on null.
		if (availableAbstractLanguages == null) {
			reloadAvailableAbstractLanguages(getWorkFormModel(ctx).getWork().getMetadata(), ctx);
			availableAbstractLanguages = getLanguages(AVAILABLE_ABSTRACT_LANGUAGES, ctx);
		}
		// When every language is already used, no translation is added.
		if (availableAbstractLanguages.size() == 0) {
			return;
		}
		
		Work work = getWorkFormModel(ctx).getWork();
		// The translation takes the first free language; for example, with a free list of [de, fr]
		// the new empty translation gets de.
		work.getMetadata().addAbstractTranslation(availableAbstractLanguages.get(0), "");
		
		reloadAvailableAbstractLanguages(work.getMetadata(), ctx);
	}
	
	public void removeAbstractTranslation(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();
		
		// getRequiredInteger throws when selectedIndex is missing, so no translation is removed
		// without an explicit position.
		int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		// remove(int) deletes by position, and an index outside the list throws
		// IndexOutOfBoundsException.
		work.getMetadata().getAbstractTranslations().remove(removedIndex);
		
		reloadAvailableAbstractLanguages(work.getMetadata(), ctx);
	}
	
	public void addTitleTranslation(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();
		
		List<Language> availableTitleLanguages = getLanguages(AVAILABLE_TITLE_LANGUAGES, ctx);
		// The title language list is built on first use here, like the abstract list.
		if (availableTitleLanguages == null) {
			reloadAvailableTitleLanguages(work.getMetadata(), ctx);
			availableTitleLanguages = getLanguages(AVAILABLE_TITLE_LANGUAGES, ctx);
		}
		if (availableTitleLanguages.size() == 0) {
			return;
		}
		
		// The first free title language is used, in the same way as for abstracts.
		work.getMetadata().addTitleTranslation(availableTitleLanguages.get(0), "");
		
		reloadAvailableTitleLanguages(work.getMetadata(), ctx);
	}
	
	public void removeTitleTranslation(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();
		
		int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		work.getMetadata().getTitleTranslations().remove(removedIndex);
		
		reloadAvailableTitleLanguages(work.getMetadata(), ctx);
	}

	public void addReference(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();
		// Appends an empty reference entry for the user to fill in; references have no language
		// list to keep up to date.
		work.getMetadata().addReference("");
	}
	
	public void removeReference(RequestContext ctx) {
		int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		getWorkFormModel(ctx).getWork().getMetadata().getReferences().remove(removedIndex);
	}

	public void addWorkIdentifier(RequestContext ctx) {
		WorkFormModel workFormModel = getWorkFormModel(ctx);
		Work work = workFormModel.getWork();
		// A new identifier starts with the first identifier type that the work's ext offers, and
		// with no value yet.
		work.addIdentifier((WorkIdentifierType) work.getExt().getAvailableIdentifierTypes().get(0), null);
	}
	
	public void removeWorkIdentifier(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();
		
		int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		work.getIdentifiers().remove(removedIndex);
	}

	
	public void addContribution(RequestContext ctx) {
		// createAndAddAuthorContribution both creates the contribution and appends it to the work.
		Contribution contribution = getWorkFormModel(ctx).getWork().getExt().createAndAddAuthorContribution(); 
		
		log.debug("Added contribution... "+contribution);
	}
	
	public void removeContribution(RequestContext ctx) {
		int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		
		// Removal by position is delegated to the Work, which owns its contribution list.
		getWorkFormModel(ctx).getWork().removeContributor(removedIndex);
		
		log.debug("Removed contribution at index "+removedIndex);
	}
	
	public void moveContributionUp(RequestContext ctx) {
		int selectedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		// Up and down differ only in the offset passed to moveContribution, -1 here and +1 in
		// moveContributionDown.
		getWorkFormModel(ctx).getWork().getExt().moveContribution(selectedIndex, -1);
	}
	
	public void moveContributionDown(RequestContext ctx) {
		int selectedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		getWorkFormModel(ctx).getWork().getExt().moveContribution(selectedIndex, 1);
	}
	
	public void assignOpiPersonToContribution(RequestContext ctx) {
		int contributionIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
		// Both the contribution position and the OPI person id must be present; the person is
		// loaded from OpiPersonRepository and set on that contribution.
		String opiPersonId = ctx.getRequestParameters().getRequired(SELECTED_PERSON_OPI_ID);
		
		Contribution contribution = getWorkFormModel(ctx).getWork().getContributions().get(contributionIndex); 
		OPIPerson opiPerson = opiPersonRepository.getOpiPerson(opiPersonId);
		
		contribution.setOpiPerson(opiPerson);
	}
	
	public void removeAffiliation(RequestContext ctx) {
		// Both positions come from request parameters: first the contribution, then the
		// affiliation inside it.
		int contributionIndex = ctx.getRequestParameters().getRequiredInteger(SELECTED_CONTRIBUTION_INDEX);
		int affiliationIndex = ctx.getRequestParameters().getRequiredInteger(SELECTED_AFFILIATION_INDEX);
		
		Contribution contribution = getWorkFormModel(ctx).getWork().getContributions().get(contributionIndex);
		
		contribution.getAffiliations().remove(affiliationIndex);
	}

	/** add affiliation to the selected contribution based on the institution the user selected in the institution browser.
	 */
    public Event afterAffiliationInstitutionSelected(RequestContext ctx) {
	    // The institution arrives in the attributes of the current event, under the same key name
	    // that InstitutionBrowserActions stores its choice under.
	    OPIInstitution opiInstitution = (OPIInstitution) ctx.getCurrentEvent().getAttributes().get("selectedInstitution");
	    
	    // The contribution index must already be in flow scope, because unboxing a missing value
	    // throws NullPointerException.
	    int contributionIndex = ctx.getFlowScope().getInteger(SELECTED_CONTRIBUTION_INDEX);
	    Contribution contribution = getWorkFormModel(ctx).getWork().getContributions().get(contributionIndex);
        
	    // The affiliation index stays an Integer, because null here marks a new affiliation rather
	    // than an edit.
	    Integer affiliationIndex = ctx.getFlowScope().getInteger(SELECTED_AFFILIATION_INDEX);
	    
	    //check if affiliation already exists
	    if (contribution.hasAffiliation(opiInstitution)) {
	    	//TODO: need to display error message to user
	    	return success();
	    } else {
	    	AffiliationInstitution affiliationInstitution = null;
	    	
	    	if (affiliationIndex == null) {
	    		//it's a new affiliation
	    		affiliationInstitution = contribution.addAffiliation(opiInstitution);
	    	} else {
	    		//it's a modification of existing affiliation
	    		affiliationInstitution = contribution.getAffiliations().get(affiliationIndex);
	    		affiliationInstitution.setOpiInstitution(opiInstitution);
	    	}
	    	// In both branches the affiliation name is reset to the institution's name, which
	    	// overwrites any name entered before.
	    	affiliationInstitution.setAffiliationName(opiInstitution.getName());
	    }
	    
	    return success();
    }
    
    public Event addOtherAffiliations(RequestContext ctx) {
    	int contributionIndex = ctx.getRequestParameters().getRequiredInteger(SELECTED_CONTRIBUTION_INDEX);
    	Contribution contribution = getWorkFormModel(ctx).getWork().getContributions().get(contributionIndex);
    	// The ext of the selected contribution decides what the other affiliations are and adds
    	// them.
    	contribution.getExt().addOtherAffiliations();
    	
    	return success();
    }
    
    
	///// TRANSITIONS ////// 
	
	/** Confirm saving the work. Method result - true if work saved successfully.
	 */
	public boolean confirm(RequestContext ctx) {
		Work work = getWorkFormModel(ctx).getWork();
		
		// The context is built from the inherited executionContextFactory, so the save runs with
		// the request's locale and the current user.
		ExecutionContext exCtx = executionContextFactory.createExecutionContext(ctx);
		Result result = workService.addOrUpdateWork(work, exCtx);
		// Flash scope keeps the Result until the next view is rendered, so that view can show the
		// outcome.
		ctx.getFlashScope().put("result", result);
		
		if (!result.isError()) {
			// On success the outcome is read as the Integer id of the stored work and written back
			// onto the Work in flow scope.
			work.setIdWork((Integer)result.getOutcome());
		}
		
		return !result.isError();
	}
	
	public boolean validateBasic(RequestContext ctx) {
        // Each wizard step checks only its own validation group through the inherited validate, so
        // the later steps do not block the earlier ones.
        return validate(ctx, getWorkFormModel(ctx).getWork(), Work.ValidationGroup.Basic.class);
    }
	
	public boolean validateMetadata(RequestContext ctx) {
	    return validate(ctx, getWorkFormModel(ctx).getWork(), Work.ValidationGroup.Metadata.class);
	}
	
	public boolean validateIdentifiers(RequestContext ctx) {
        return validate(ctx, getWorkFormModel(ctx).getWork(), Work.ValidationGroup.Identifiers.class);
    }
	
	public boolean validateContributions(RequestContext ctx) {
        return validate(ctx, getWorkFormModel(ctx).getWork(), Work.ValidationGroup.Contributions.class);
    }
	
    ///// SUPPORT //////
	
	private WorkFormModel getWorkFormModel(RequestContext ctx) {
		// Returns null when no form model was put in flow scope; every action above relies on it
		// being present.
		return (WorkFormModel) ctx.getFlowScope().get(WORK_FORM_MODEL);
	}
	
	private void reloadAvailableAbstractLanguages(WorkMetadata metadata, RequestContext ctx) {
		// Starts from the full dictionary language list and removes the languages the metadata
		// reports as already used for abstracts; removeAll changes the returned list in place.
		List<Language> availableAbstractLanguages = webappDictFacade.getLanguages();
		availableAbstractLanguages.removeAll(metadata.getExt().getUsedAbstractLanguages());
		ctx.getFlowScope().put(AVAILABLE_ABSTRACT_LANGUAGES, availableAbstractLanguages);
	}
	
	private void reloadAvailableTitleLanguages(WorkMetadata metadata, RequestContext ctx) {
		// The title list is built in the same way, from the languages used for titles.
		List<Language> availableTitleLanguages = webappDictFacade.getLanguages();
		availableTitleLanguages.removeAll(metadata.getExt().getUsedTitleLanguages());
		ctx.getFlowScope().put(AVAILABLE_TITLE_LANGUAGES, availableTitleLanguages);
	}
	
	@SuppressWarnings("unchecked")  //because result is (List<Language>) ctx.getFlowScope().get(languagesType);
	private List<Language> getLanguages(String languagesType, RequestContext ctx) {
		// Returns null until one of the reload methods has stored the list.
		return (List<Language>) ctx.getFlowScope().get(languagesType);
	}
	
}
