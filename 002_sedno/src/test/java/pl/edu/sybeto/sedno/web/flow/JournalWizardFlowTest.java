/*
 * Runs the journal wizard flow definition with a stub JournalWizardActions bean that allows every
 * edit, builds a journal from the given title and loads no dictionaries. Its confirm answers the
 * saved field, so each test chooses whether saving succeeds before it starts the flow and signals
 * "save".
 */
package pl.edu.sybeto.sedno.web.flow;

import org.springframework.webflow.config.FlowDefinitionResource;
import org.springframework.webflow.config.FlowDefinitionResourceFactory;
import org.springframework.webflow.core.collection.LocalAttributeMap;
import org.springframework.webflow.execution.RequestContext;
import org.springframework.webflow.test.MockExternalContext;
import org.springframework.webflow.test.MockFlowBuilderContext;
import org.springframework.webflow.test.execution.AbstractXmlFlowExecutionTests;

import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.web.journal.JournalWizardActions;

/** The journal wizard flow (WEB-INF/flows/journal-wizard.xml) with stub actions. */
public class JournalWizardFlowTest extends AbstractXmlFlowExecutionTests {

    /** what confirm answers (false = validation failed) */
    private boolean saved = true;

    /**
     * Resolved by FlowFiles from either the repository root or the module folder.
     */
    @Override
    protected FlowDefinitionResource getResource(FlowDefinitionResourceFactory resourceFactory) {
        return FlowFiles.flow(resourceFactory, "journal-wizard");
    }

    @Override
    protected void configureFlowBuilderContext(MockFlowBuilderContext builderContext) {
        // Registered under the bean name the flow definition refers to.
        builderContext.registerBean("journalWizardActions", new JournalWizardActions() {
            @Override public void checkEditPermitted(Integer journalId) { }
            // The journal's title is the one passed as flow input.
            @Override public Journal getJournal(Integer journalId, String journalTitle) { return new Journal(journalTitle); }
            @Override public void getLanguagesAndCountriesDicts(RequestContext ctx) { }
            // Lets each test decide whether the save passes validation.
            @Override public boolean confirm(RequestContext ctx) { return saved; }
        });
    }

    /**
     * Starts the flow with only the journalTitle input set.
     */
    private void startWithTitle(String title) {
        LocalAttributeMap input = new LocalAttributeMap();
        input.put("journalTitle", title);
        startFlow(input, new MockExternalContext());
    }

    /**
     * These tests are found by their "test" prefix; each runs on a new instance, so saved starts
     * as true again.
     */
    public void testNewJournalIsSaved() {
        startWithTitle("Acta Physica");
        assertCurrentStateEquals("journal");
        assertEquals("Acta Physica", ((Journal) getFlowScope().get("journal")).getTitle());

        MockExternalContext context = new MockExternalContext();
        context.setEventId("save");
        resumeFlow(context);
        assertFlowExecutionEnded();
        assertFlowExecutionOutcomeEquals("saved");
    }

    public void testJournalFailingValidationStaysInTheForm() {
        // A failed confirm keeps the flow in the journal view state instead of ending it.
        saved = false;
        startWithTitle("");
        MockExternalContext context = new MockExternalContext();
        context.setEventId("save");
        resumeFlow(context);
        assertCurrentStateEquals("journal");
    }
}
