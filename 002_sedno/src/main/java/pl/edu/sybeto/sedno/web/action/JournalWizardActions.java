/*
 * Spring Web Flow actions for a journal-editing wizard, all working on one Journal object kept in
 * flow scope under the key "journal". The add and remove methods grow or shrink the journal's
 * identifier and score lists from request events. Each validate method checks a single validation
 * group through the inherited validate helper. confirm saves the journal through JournalService,
 * leaves a one-time success message in the session and copies the returned id back onto the
 * flow-scoped journal.
 */
package pl.edu.sybeto.sedno.web.action;

import javax.validation.groups.Default;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.webflow.execution.RequestContext;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.service.MessageBuilder;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalIdentifier;
import pl.edu.sybeto.sedno.model.JournalScore;
import pl.edu.sybeto.sedno.services.JournalService;

@Service("journalWizardActions")
public class JournalWizardActions extends SednoActions {
    private Logger log = LoggerFactory.getLogger( JournalWizardActions.class );

    @Autowired
    private JournalService journalService;

    @Autowired
    private MessageBuilder messageBuilder;

    public static final String JOURNAL = "journal";

    public void addJournalIdentifier(RequestContext ctx) {
        Journal journal = getJournal(ctx); 
        
        JournalIdentifier journalIdentifier = new JournalIdentifier();
        // A new identifier starts with the first entry of the journal's available identifier
        // types, so that list must not be empty.
        journalIdentifier.setType(journal.getExt().getAvailableIdentifierTypes().get(0));
        
        journal.addJournalIdentifier(journalIdentifier);
        log.debug("Added identifier... "+journalIdentifier);
    }
    public void removeJournalIdentifier(RequestContext ctx) {
        Journal journal = getJournal(ctx);

        // The row to drop comes from the required "selectedIndex" request parameter;
        // getRequiredInteger fails if it is missing or not an integer.
        int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
        journal.getIdentifiers().remove(removedIndex);
        log.debug("Removed identifier at index "+removedIndex);
    }

    public void addJournalScore(RequestContext ctx) {
        Journal journal = getJournal(ctx);
        JournalScore journalScore = new JournalScore();
        journal.addJournalScore(journalScore);
        log.debug("Added score... "+journalScore);
    }

    public void removeJournalScore(RequestContext ctx) {
        Journal journal = getJournal(ctx);
        // Same index convention as removeJournalIdentifier, applied to the score list.
        int removedIndex = ctx.getRequestParameters().getRequiredInteger("selectedIndex");
        journal.getScores().remove(removedIndex);
        log.debug("Removed score at index "+removedIndex);
    }

    /**
     * Always returns true once the save call returns, so the flow moves on; a failure can only
     * surface as an exception from the service.
     */
    public boolean confirm( RequestContext ctx ) {

        Journal journal = getJournal( ctx );
        ExecutionContext exCtx = executionContextFactory.createExecutionContext( ctx );
        // The id returned by the service is kept so it can be written onto the flow-scoped journal
        // below.
        int idJournal = journalService.addOrModifyJournal( journal, exCtx );

        Result result = new Result();
        // The success message is built in the resolved request locale, with the journal title as
        // its only argument.
        result.addMessage( messageBuilder.buildInfoMessage( webappLocaleResolver.resolveLocale(ctx), "",
                "journalService.addOrModifyJournal.add.success", new String[] { journal.getTitle() } ) );

        // messages stored in the session to be shown once
        ctx.getExternalContext().getSessionMap().put( "show_once_messages", result );

        // the flow-scoped journal gets the id of the saved journal
        journal.setIdJournal( idJournal );
        return true;
    }


    /**
     * Each validateX method checks only its own validation group, so every wizard step can be
     * validated on its own.
     */
    public boolean validateBasic( RequestContext ctx ) {
        return validate( ctx, getJournal(ctx), Journal.ValidationGroup.Basic.class );
    }

    public boolean validateIdentifiers( RequestContext ctx ) {
        return validate( ctx, getJournal(ctx), Journal.ValidationGroup.Identifiers.class );
    }

    public boolean validateScores( RequestContext ctx ) {
        return validate( ctx, getJournal(ctx), Journal.ValidationGroup.Scores.class );
    }

    public boolean validateDefault(RequestContext ctx) {
        return validate(ctx, getJournal(ctx), Default.class);
    }


    /**
     * Every action reads the journal through this lookup, so all of them share the one instance
     * the flow put in flow scope.
     */
    private Journal getJournal(RequestContext ctx) {
        return (Journal)ctx.getFlowScope().get( JOURNAL );
    }
}
