/*
 * Runs the journal questionnaire flow definition with a stub SurveyWizardActions bean whose
 * validations and final save always succeed. It counts draft saves in a field, so the test can
 * check that "saveDraft" saves once and stays on the basic step. "next" then moves through
 * questions to review, and "confirm" ends the flow with outcome "saved".
 */
package pl.edu.sybeto.sedno.web.flow;

import org.springframework.webflow.config.FlowDefinitionResource;
import org.springframework.webflow.config.FlowDefinitionResourceFactory;
import org.springframework.webflow.core.collection.LocalAttributeMap;
import org.springframework.webflow.execution.RequestContext;
import org.springframework.webflow.test.MockExternalContext;
import org.springframework.webflow.test.MockFlowBuilderContext;
import org.springframework.webflow.test.execution.AbstractXmlFlowExecutionTests;

import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.web.journal.SurveyWizardActions;

/** The journal questionnaire wizard flow (WEB-INF/flows/survey-wizard.xml) with stub actions. */
public class SurveyWizardFlowTest extends AbstractXmlFlowExecutionTests {

    /**
     * Incremented by the stub's saveSurveyDraft.
     */
    private int draftsSaved;

    @Override
    protected FlowDefinitionResource getResource(FlowDefinitionResourceFactory resourceFactory) {
        return FlowFiles.flow(resourceFactory, "survey-wizard");
    }

    @Override
    protected void configureFlowBuilderContext(MockFlowBuilderContext builderContext) {
        builderContext.registerBean("surveyWizardActions", new SurveyWizardActions() {
            // Every start gets a new empty survey, whatever journal id or draft flag is passed.
            @Override public JournalSurvey prepareSurvey(RequestContext ctx, int journalId, Boolean continueDraft) { return new JournalSurvey(); }
            @Override public boolean validateBasic(RequestContext ctx) { return true; }
            @Override public boolean validateQuestions(RequestContext ctx) { return true; }
            @Override public void beforeQuestions(JournalSurvey survey) { }
            @Override public void afterQuestions(JournalSurvey survey) { }
            @Override public void saveSurveyDraft(RequestContext ctx, JournalSurvey surveyDraft) { draftsSaved++; }
            @Override public boolean saveSurvey(RequestContext ctx, JournalSurvey survey) { return true; }
        });
    }

    /**
     * Each event is sent in a new external context.
     */
    private void signal(String event) {
        MockExternalContext context = new MockExternalContext();
        context.setEventId(event);
        resumeFlow(context);
    }

    public void testQuestionnaireIsFilledInAndSent() {
        LocalAttributeMap input = new LocalAttributeMap();
        // journalId is passed as the string "3".
        input.put("journalId", "3");
        startFlow(input, new MockExternalContext());
        assertCurrentStateEquals("basic");

        // Saving a draft calls saveSurveyDraft once and stays on the basic step.
        signal("saveDraft");
        assertCurrentStateEquals("basic");
        assertEquals(1, draftsSaved);

        // Both validations answer true, so each "next" moves one step forward.
        signal("next");
        assertCurrentStateEquals("questions");
        signal("next");
        assertCurrentStateEquals("review");
        // saveSurvey answers true, so confirm ends the flow with outcome "saved".
        signal("confirm");
        assertFlowExecutionOutcomeEquals("saved");
    }
}
