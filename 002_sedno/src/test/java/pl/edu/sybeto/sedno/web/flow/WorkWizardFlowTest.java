/*
 * Runs the work wizard flow definition with stub beans for its actions, form model factory and
 * dictionary facade. The actions stub answers journal selection and basic-data validation from two
 * fields that each test may set before it starts a new article. The tests then signal events and
 * check the current state or the outcome, covering moving forward and back, an invalid or
 * unknown-journal basic step, and cancel.
 */
package pl.edu.sybeto.sedno.web.flow;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.springframework.webflow.config.FlowDefinitionResource;
import org.springframework.webflow.config.FlowDefinitionResourceFactory;
import org.springframework.webflow.core.collection.LocalAttributeMap;
import org.springframework.webflow.execution.Event;
import org.springframework.webflow.execution.RequestContext;
import org.springframework.webflow.test.MockExternalContext;
import org.springframework.webflow.test.MockFlowBuilderContext;
import org.springframework.webflow.test.execution.AbstractXmlFlowExecutionTests;

import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.web.service.facade.WebappDictFacade;
import pl.edu.sybeto.sedno.web.work.action.WorkWizardActions;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;
import pl.edu.sybeto.sedno.web.work.service.WorkFormModelFactory;

/**
 * The work wizard flow (WEB-INF/flows/work-wizard.xml) with the actions replaced by stubs that answer the way
 * WorkWizardActions does.
 */
public class WorkWizardFlowTest extends AbstractXmlFlowExecutionTests {

    /** what checkJournalSelection answers */
    private String journalCheck = "ok";
    /** what validateBasic answers */
    private boolean basicValid = true;

    @Override
    protected FlowDefinitionResource getResource(FlowDefinitionResourceFactory resourceFactory) {
        return FlowFiles.flow(resourceFactory, "work-wizard");
    }

    @Override
    protected void configureFlowBuilderContext(MockFlowBuilderContext builderContext) {
        // Registered under the bean names the flow definition refers to; the permission and
        // initialisation steps do nothing.
        builderContext.registerBean("workWizardActions", new WorkWizardActions() {
            @Override public void checkEditionPermitted(Integer workId) { }
            @Override public void initGuiWorkMetadata(RequestContext ctx) { }
            // The flow receives an Event whose id is the journalCheck value, "ok" by default.
            @Override public Event checkJournalSelection(RequestContext ctx) { return result(journalCheck); }
            @Override public Event checkBookSelection(RequestContext ctx) { return result("ok"); }
            @Override public boolean validateBasic(RequestContext ctx) { return basicValid; }
            @Override public void onExitContributions(RequestContext ctx) { }
        });
        // Returns a form model carrying only the requested work type.
        builderContext.registerBean("workFormModelFactory", new WorkFormModelFactory() {
            @Override public WorkFormModel createFromType(WorkType workType) {
                WorkFormModel model = new WorkFormModel();
                model.setWorkType(workType);
                return model;
            }
        });
        // The language dictionary is always empty.
        builderContext.registerBean("webappDictFacade", new WebappDictFacade() {
            @Override public List<Language> getLanguages(Locale locale) { return Collections.emptyList(); }
        });
    }

    private MockExternalContext startNewArticle() {
        LocalAttributeMap input = new LocalAttributeMap();
        // Passed as a string; the assertion after the start shows it reaches the model as
        // WorkType.ARTICLE.
        input.put("workType", "ARTICLE");
        MockExternalContext context = new MockExternalContext();
        startFlow(input, context);
        return context;
    }

    /**
     * The event is set on the given context before the flow resumes with it.
     */
    private void signal(MockExternalContext context, String event) {
        context.setEventId(event);
        resumeFlow(context);
    }

    public void testNewWorkGoesFromBasicDataToContributors() {
        startNewArticle();
        assertCurrentStateEquals("basic");
        assertEquals(WorkType.ARTICLE, ((WorkFormModel) getFlowScope().get("workFormModel")).getWorkType());

        // A new context is used for the events, separate from the one that started the flow.
        MockExternalContext context = new MockExternalContext();
        // With the journal check "ok" and valid basic data, "next" moves to the contributions
        // step.
        signal(context, "next");
        assertCurrentStateEquals("contributions");

        signal(context, "back");
        assertCurrentStateEquals("basic");
    }

    public void testInvalidBasicDataStaysInTheStep() {
        // Fields are reset for each test because each one runs on a new instance.
        basicValid = false;
        startNewArticle();
        signal(new MockExternalContext(), "next");
        assertCurrentStateEquals("basic");
    }

    public void testUnknownJournalTitleKeepsTheBasicStep() {
        // Any journal check other than "ok" tried here keeps the flow on the basic step.
        journalCheck = "newJournal";
        startNewArticle();
        signal(new MockExternalContext(), "next");
        assertCurrentStateEquals("basic");
    }

    public void testCancelEndsTheWizard() {
        startNewArticle();
        // Cancel ends the flow from the basic step with outcome "cancel".
        signal(new MockExternalContext(), "cancel");
        assertFlowExecutionEnded();
        assertFlowExecutionOutcomeEquals("cancel");
    }
}
