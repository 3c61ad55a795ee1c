/*
 * Provides Web Flow actions for the journal create and edit wizard. getJournal(Integer, String)
 * either builds a new Journal or loads an existing one, always with editor-in-chief and
 * editorial-office objects present. The other actions expect that Journal in flow scope under
 * JOURNAL and use it to add or remove identifiers and to validate it against a role-specific
 * group. confirm saves it through journalService, while checkEditPermitted guards edits of
 * existing journals and the dictionary action fills flow scope with languages and countries for
 * the current locale.
 */
package pl.edu.sybeto.sedno.web.journal;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.webflow.execution.RequestContext;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.service.MessageBuilder;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.ContactData;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalIdentifier;
import pl.edu.sybeto.sedno.model.SimplePerson;
import pl.edu.sybeto.sedno.model.dict.Country;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.JournalService;
import pl.edu.sybeto.sedno.web.common.SednoActions;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.common.WebappLocaleResolver;
import pl.edu.sybeto.sedno.web.service.facade.WebappDictFacade;

/**
 * Encapsulates actions executed by different steps
 * /journal/ handlers.
 *
 */
public class JournalWizardActions extends SednoActions {

    private Logger log = LoggerFactory.getLogger(JournalWizardActions.class);

    @Autowired
    private JournalService journalService;

    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private MessageBuilder messageBuilder;

    @Autowired
    private JournalAccessDecisionVoter journalAccessDecisionVoter;
    
    /**
     * Wykorzystywane tutaj do słowników języków i krajów
     */
    @Autowired
    private WebappDictFacade webappDictFacade;
    
    @Autowired
    protected WebappLocaleResolver webappLocaleResolver;
    
    /**
     * Keys under which these actions read and write flow-scope values.
     */
    public final static String JOURNAL = "journal";
    public final static String LANGUAGES_DICT = "languagesDict";
    public final static String COUNTRIES_DICT = "countriesDict";

    /**
     * NULL journal id means new journal.
     */
    public Journal getJournal(Integer journalId, String journalTitle) {
        // A null id yields an unsaved journal carrying the given title.
        if (journalId == null) {
            Journal journal = new Journal(journalTitle);
            journal.setEditorInChief(new SimplePerson());
            journal.setEditorialOffice(new ContactData());
            return journal;
        } else {
            // An existing journal is loaded initialized, and any missing nested object is replaced
            // with an empty one, so neither is null afterwards.
            Journal journal = journalRepository.getInitializedJournal(journalId);
            if (journal.getEditorInChief() == null)
                journal.setEditorInChief(new SimplePerson());
            if (journal.getEditorialOffice() == null)
                journal.setEditorialOffice(new ContactData());

            return journal;
        }
    }

    /**
     * The new identifier takes the first available type. get(0) throws when that list is empty.
     */
    public void addJournalIdentifier(RequestContext ctx) {
        Journal journal = getJournal(ctx);
        JournalIdentifier journalIdentifier = new JournalIdentifier();
        // also set type...
        journalIdentifier.setType(journal.getExt().getAvailableIdentifierTypes().get(0));

        journal.addJournalIdentifier(journalIdentifier);
        log.debug("Added identifier... " + journalIdentifier);
    }

    public void removeJournalIdentifier(RequestContext ctx) {
        Journal journal = getJournal(ctx);
        // The index comes from a required request parameter, and the lookup throws when it is
        // absent. Because the value is a primitive int, remove drops the element at that position,
        // and an out-of-range index throws.
        int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
        journal.getIdentifiers().remove(removedIndex);
        log.debug("Removed identifier at index " + removedIndex);
    }

    /**
     * A null id means a new journal, which needs no edit permission. An existing id the voter
     * denies raises AccessDeniedException.
     */
    public void checkEditPermitted(Integer journalId) {
        if (journalId == null) {
            //creating a new record
            return;
        }
        if (! journalAccessDecisionVoter.isEditJournalGranted(journalId)) {
            throw new AccessDeniedException("no permission to edit journal " + journalId);
        }
    }

    /**
     * Returns false without saving when validation fails. On success it saves the journal and puts
     * an info message into the session under show_once_messages. It then writes the returned id
     * back onto the flow-scope journal, so a new journal gets its id. The message key is the
     * add-success one whether the journal was added or modified.
     */
    public boolean confirm(RequestContext ctx) {

        Journal journal = getJournal(ctx);
        if (! validate(ctx)) {
            return false;
        }

        ExecutionContext exCtx = executionContextFactory.createExecutionContext(ctx);
        int idJournal = journalService.addOrModifyJournal(journal, exCtx);
        
        Result result = new Result();
        result.addMessage(messageBuilder.buildInfoMessage(webappLocaleResolver.resolveLocale(ctx), "","journalService.addOrModifyJournal.add.success", new String[]{journal.getTitle()}));
        // Stored in the session map rather than flow scope, so the message is still there after
        // the flow ends.
        ctx.getExternalContext().getSessionMap().put("show_once_messages", result);

        journal.setIdJournal(idJournal);
        return true;
    }

    
    /**
     * Słowniki języków i krajów
     * @param ctx
     */
    public void getLanguagesAndCountriesDicts(RequestContext ctx) {
        ctx.getFlowScope().put(LANGUAGES_DICT, getLanguages(ctx));
        ctx.getFlowScope().put(COUNTRIES_DICT, getCountries(ctx));
    }

    /**
     * Administrators are validated against the Admin group and every other user against the User
     * group.
     */
    public boolean validate(RequestContext ctx) {

        if (WebappHelper.currentUserHasRole(RoleName.ADMIN)) {
            return validate(ctx, getJournal(ctx), Journal.ValidationGroup.Admin.class);
        }
        else {
            return validate(ctx, getJournal(ctx), Journal.ValidationGroup.User.class);
        }
    }
    

    // to wyniesc do wspolnego miejsca
    private List<Language> getLanguages(RequestContext ctx) {
        
        Locale locale = webappLocaleResolver.resolveLocale(ctx);
        return webappDictFacade.getLanguages(locale);
    }
    
    private List<Country> getCountries(RequestContext ctx) {
        
        Locale locale = webappLocaleResolver.resolveLocale(ctx);
        
        List<Country> countries = webappDictFacade.getCountries(locale);
        // Appends a Country built from an empty string to the end of the list the facade returned.
        countries.add(new Country(""));
        
        return countries;
    }      
    
    private Journal getJournal(RequestContext ctx) {
        // Returns null when flow scope holds no journal, and fails with a ClassCastException when
        // the value is not a Journal.
        return (Journal) ctx.getFlowScope().get(JOURNAL);
    }

}
