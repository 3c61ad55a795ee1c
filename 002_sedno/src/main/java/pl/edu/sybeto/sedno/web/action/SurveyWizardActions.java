package pl.edu.sybeto.sedno.web.action;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;
import org.springframework.webflow.execution.RequestContext;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.service.MessageBuilder;
import pl.edu.sybeto.sedno.common.util.SednoLanguageIdentifier;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.survey.questions.BooleanWithStringAnswer;
import pl.edu.sybeto.sedno.model.survey.questions.EditorsAnswer;
import pl.edu.sybeto.sedno.model.survey.questions.LanguageEditor;
import pl.edu.sybeto.sedno.model.survey.questions.QuestionAboutReviewProcedure;
import pl.edu.sybeto.sedno.model.survey.questions.QuestionsAboutReviewers;
import pl.edu.sybeto.sedno.model.survey.questions.ReviewersAnswer;
import pl.edu.sybeto.sedno.model.survey.questions.StatisticalEditor;
import pl.edu.sybeto.sedno.model.survey.questions.SubjectEditor;
import pl.edu.sybeto.sedno.model.survey.questions.SurveyEditor;
import pl.edu.sybeto.sedno.model.survey.questions.SurveyQuestion;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.JournalService;
import pl.edu.sybeto.sedno.services.SurveyService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.formatter.URLFormatter;

/**
 * Actions performed in a journal survey flow.
 */
@Service("surveyWizardActions")
public class SurveyWizardActions extends SednoActions {
    
    private Logger log = LoggerFactory.getLogger(SurveyWizardActions.class);
    
    /**
     * Bounds for one add request, both inclusive. They are enforced in
     * validateNumberOfEditorsToAdd; the add methods only replace a missing or non-positive count
     * with MIN_EDITOR_COUNT.
     */
    private static final int MAX_EDITOR_COUNT = 50;//max editors at once that can be added to the survey.
    
    private static final int MIN_EDITOR_COUNT = 1;//min editors at once that can be added to the survey.
    
    private static final int YEAR_2011 = 2011;
    
    private static final String SURVEY = "survey";
    
    private static final String ISSN_READONLY = "issnReadonly";
    
    private static final String EISSN_READONLY = "eissnReadonly";

    private static final String SHOW_LINK_TO_JOURNAL = "showLinkToJournal";
    
    @Autowired
    private SurveyService surveyService;
    
    @Autowired
    private JournalService journalService;
    
    @Autowired
    private MessageBuilder messageBuilder;
    
    @Autowired
    private JournalRepository journalRepository;
    
    @Autowired
    private SednoLanguageIdentifier sednoLanguageIdentifier;
    

    /**
     * Prepares current survey.
     * 
     * @param context
     * @param continueDraft if <code>true</code> current draft is to be continued, when <code>null</code> or <code>false</code>
     *                      a new survey is created 
     */
    public JournalSurvey prepareSurvey(RequestContext context, final int journalId, final Boolean continueDraft) {
        //Getting journal
        Journal journal = this.journalService.loadJournal(journalId);
        // The permission check runs before a draft is loaded or a survey is created, so a denied
        // user never gets a survey object.
        if (!this.sednoAccessDecisionVoter.isAddJournalSurveyGranted(journal))
            throw new AccessDeniedException("no permission for adding a new survey");
        
        JournalSurvey survey = null;
        // A null flag counts as false, so a new survey is created.
        if (continueDraft != null && continueDraft) {
            //Getting existing draft
            survey = journalRepository.getSurveyDraft(journalId, WebappHelper.getCurrentSednoUser().getId());
        } else {
            //Creating new according to last survey settings.
            boolean copyFromLatestSurvey = false;
            // Settings are copied from the latest survey only if one exists and the current user
            // may read it.
            if (journal.getLatestSurvey() != null) copyFromLatestSurvey = this.sednoAccessDecisionVoter.isReadJournalSurveyGranted(journal.getLatestSurvey());
            survey = this.surveyService.addSurvey(journal, WebappHelper.getCurrentSednoUser(), YEAR_2011, copyFromLatestSurvey);
        }
        
        // Answers must be initialized before the title language and question references below are
        // touched.
        survey.getDocument().initializeAnswers();
        
        //Setting the read-only flag for the journal.
        if (!StringUtils.isEmpty(journal.getIssn())) context.getFlowScope().put(ISSN_READONLY, true);
        if (!StringUtils.isEmpty(journal.getEissn())) context.getFlowScope().put(EISSN_READONLY, true);
        
        //initialize language of the title of the journal
        if(survey.getDocument()==null || survey.getDocument().getOriginalTitleLang()==null || survey.getDocument().getOriginalTitleLang().getItem()==null) { 
            // The language is guessed from the journal title only when the document has no title
            // language yet. A language chosen earlier is kept.
            Language lang = sednoLanguageIdentifier.getLanguage(journal.getTitle());
            survey.getDocument().setOriginalTitleLang(lang);
        }
        
        // Runs last, after answers are initialized and the title language is set.
        survey.getDocument().resolveTransientQuestionReferences();
        
        return survey;
    }
    
    
    
    /**
     * Before asking questions page:
     * * asks a question about existence in the Internet seeding the question with actual website data (if exists)
     */
    public void beforeQuestions(JournalSurvey survey) {
        // The answer is recomputed from the document's web site on every entry to the page, so a
        // non-empty site always gives true and an earlier manual answer is overwritten.
        SurveyQuestion journalWebsiteQuestion = survey.getDocument().getQuestionByCode("JOURNAL_WEBSITE");
        
        if (!StringUtils.isEmpty(survey.getDocument().getWebSite())) {
            journalWebsiteQuestion.setAnswer(true);
        } else {
            journalWebsiteQuestion.setAnswer(false);
        }
    }
    
    /**
     * Normalizes the URLs typed into two answers using URLFormatter and the JVM default locale. If
     * parsing fails, the typed text is left as it was.
     */
    public void afterQuestions(JournalSurvey survey) {

        //format URLs given in the answers
            URLFormatter formater = new URLFormatter();
        SurveyQuestion surveyQuestion = survey.getDocument().getQuestionByCode("HAS_REVIEWING_PROCEDURE");
        
        log.trace("question: {}", surveyQuestion);
        
        // The code lookup is checked by type, so only the expected question class is cast to its
        // answer type.
        if (surveyQuestion != null && surveyQuestion instanceof QuestionAboutReviewProcedure) {
            
            BooleanWithStringAnswer answer = (BooleanWithStringAnswer)((QuestionAboutReviewProcedure)surveyQuestion).getAnswer();
            
            log.trace("answer: {}, formatting: {}", answer, answer.getDetails());
            
            try {
                answer.setDetails(formater.parse(answer.getDetails(), Locale.getDefault()));        
            } catch (ParseException e) {
            }
        }
        
        surveyQuestion = survey.getDocument().getQuestionByCode("REVIEWERS_PUBLISHED_ONCE_A_YEAR");
        
        log.trace("question: {}", surveyQuestion);
        
        if (surveyQuestion != null && surveyQuestion instanceof QuestionsAboutReviewers) {
            ReviewersAnswer answer = (ReviewersAnswer)((QuestionsAboutReviewers)surveyQuestion).getAnswer();
            
            log.trace("answer: {}, formatting: {}", answer, answer.getPublishedOnWebsite());
            
            try {
                answer.setPublishedOnWebsite(formater.parse(answer.getPublishedOnWebsite(), Locale.getDefault()));
            } catch (ParseException e) {
            }
        }
    }
    
    /**
     * Deletes an editor from the answer of the given question.
     * 
     * @param survey current invocation would delete an editor from this SurveyEditor's array.
     * @param questionIdx index of the question editors of which are to be deleted
     * @param editorIdx index of the editor to be deleted
     * @throws index out of bounds when there's no question on the questionIdx position, or no editor on the editorIdx position.
     */
    public void deleteEditor(JournalSurvey survey, int questionIdx, int editorIdx) {
        // The question at questionIdx must hold an EditorsAnswer, or the cast throws
        // ClassCastException.
        @SuppressWarnings("unchecked")
        EditorsAnswer<?> answer = (EditorsAnswer<?>) survey.getDocument().getQuestions().get(questionIdx).getAnswer();
        
        // Nothing is deleted when there is no answer or no editor list yet.
        if (answer == null || answer.getEditors() == null) return;
        
        // editorIdx is a primitive int, so List.remove removes by index. Passing an Integer would
        // select remove(Object) instead.
        answer.getEditors().remove(editorIdx);
        
        // The has-answer flag must be recomputed after every change to the editor list.
        answer.updateHasAnswerField();
    }

    
    public void addNewLanguageEditor(JournalSurvey survey, int questionIdx, Integer count) {
        log.debug("QIDX: "+questionIdx);
        // A missing or non-positive count adds exactly one editor. The count is not capped here.
        if(count==null || count<=0) count = MIN_EDITOR_COUNT;
        for(int i=0; i<count; i++) {
            SurveyEditor se = new LanguageEditor(null, null, null, null);
            log.debug("SURVEY EDITOR CREATED");
            addEditor(survey, questionIdx, se);
        }
    }

    public void addNewStatisticalEditor(JournalSurvey survey, int questionIdx, Integer count) {
        log.debug("QIDX: "+questionIdx);
        if(count==null || count<=0) count = MIN_EDITOR_COUNT;
        for(int i=0; i<count; i++) {
            SurveyEditor se = new StatisticalEditor(null, null, null, null, null);
            log.debug("SURVEY EDITOR CREATED");
            addEditor(survey, questionIdx, se);
        }
    }

    public void addNewSubjectEditor(JournalSurvey survey, int questionIdx, Integer count) {
        log.debug("QIDX: "+questionIdx);
        if(count==null || count<=0) count = MIN_EDITOR_COUNT;
        for(int i=0; i<count; i++) {
            SurveyEditor se = new SubjectEditor(null, null, null, null, null);
            log.debug("SURVEY EDITOR CREATED");
            addEditor(survey, questionIdx, se);
        }
    }

    /**
     * Creates the answer and its editor list lazily, then appends the editor and refreshes the
     * has-answer flag.
     */
    private <T extends SurveyEditor> void addEditor (JournalSurvey survey, int questionIdx, T editor) {
        log.debug("ADDING EDITOR");
        EditorsAnswer<T> answer = (EditorsAnswer<T>) survey.getDocument().getQuestions().get(questionIdx).getAnswer();

        log.debug("QUESTION: "+survey.getDocument().getQuestions().get(questionIdx).getCode());
        log.debug("answer: "+answer);        
        if(answer==null) {
            survey.getDocument().getQuestions().get(questionIdx).setAnswer(new EditorsAnswer<T>(null, null));
        }
        // The answer is read again because the local variable is still null when the answer was
        // just created.
        answer = (EditorsAnswer<T>) survey.getDocument().getQuestions().get(questionIdx).getAnswer();
        log.debug("EDITORS: "+answer.getEditors());
        List<T> editors = answer.getEditors(); 
        if(editors==null) {
            answer.setEditors(new ArrayList<T>());
        }
        // Read again for the same reason: the list may have been created just above.
        editors = answer.getEditors();
        editors.add(editor);
        answer.updateHasAnswerField();
    }
    
            
    /**
     * Saves current survey draft.
     * 
     * @param surveyDraft current draft
     */
    public void saveSurveyDraft(RequestContext context, JournalSurvey surveyDraft) {
        ExecutionContext exCtx = executionContextFactory.createExecutionContext(context);
        // The stored author locale comes from the execution context, while the user message below
        // uses the locale resolver.
        surveyDraft.setAuthorLocale(exCtx.getLocale());
        
        //saving draft
        surveyDraft = this.surveyService.saveDraft(surveyDraft);
        // The instance returned by saveDraft replaces the flow-scope survey, so later steps work
        // on the saved object.
        context.getFlowScope().put(SURVEY, surveyDraft);
        
        //creating a message for the user
        Result requestResult = new Result();
        requestResult.addMessage(
                this.messageBuilder.buildInfoMessage(this.webappLocaleResolver.resolveLocale(context), "", "surveyService.saveSuveyDraft.save.success")
        );
        context.getRequestScope().put("result", requestResult);
        
        
        context.getRequestScope().put(SHOW_LINK_TO_JOURNAL, true);
        
    }
     
    
    /**
     * Saves current survey.
     * 
     * @param survey current survey
     */
    public boolean saveSurvey(RequestContext context, JournalSurvey survey) {
        ExecutionContext exCtx = executionContextFactory.createExecutionContext(context);
        survey.setAuthorLocale(exCtx.getLocale());
        
        //creating a message for the user
        Result requestResult = new Result();
        
        //first we check if user who is not with journal role declared that is journal's representative
        if (!this.isUserWithJournalRole(survey.getJournal().getId()) && survey.getAuthorClaimsJournalRepresentative() == null) {
            // Both checks always run, so one Result can carry both error messages.
            requestResult.addMessage(
                    this.messageBuilder.buildErrorMessage(exCtx.getLocale(), "", "journalSurvey.noStatement")
            );
            context.getRequestScope().put("result", requestResult);
        }
        //second we check if user declared that all data are true
        if(context.getRequestParameters().get("truthCheckboxName") == null 
           || !(((String)context.getRequestParameters().get("truthCheckboxName")).equals("on"))) {
            // The box counts as ticked only when the parameter equals "on", the value a browser
            // sends for a checked box that has no value attribute.
            requestResult.addMessage(
                    this.messageBuilder.buildErrorMessage(exCtx.getLocale(), "", "journalSurvey.untrustedData")
            );
            context.getRequestScope().put("result", requestResult);
        }
        
        //if there any of the above messages user can't save survey as final
        if (requestResult.isError()) return false;
        
        
        //saving survey as final
        this.surveyService.saveSurvey(survey, exCtx);
        
        //creating a message for the user
        requestResult = new Result();
        requestResult.addMessage(
                this.messageBuilder.buildInfoMessage(this.webappLocaleResolver.resolveLocale(context), "", "surveyService.saveSurvey.save.success")
        );
        context.getRequestScope().put("result", requestResult);
        
        
        context.getRequestScope().put(SHOW_LINK_TO_JOURNAL, true);
        
        // Runs only after a successful final save, and only when the claim is explicitly true.
        // Null counts as no claim.
        if (survey.getAuthorClaimsJournalRepresentative() != null && survey.getAuthorClaimsJournalRepresentative()) {
            //now the user claims to be representative - we have to save this as a role
            this.webappSecurityService.reauthenticate();
        }
    
        return true;
    }
    
    
    
    public boolean isUserWithJournalRole(int journalId) {
        // The operator authority applies to any journal; the representative authority is checked
        // for this journal only.
        return WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR) || WebappHelper.getCurrentSednoAuthentication().hasJournalAuthority(RoleName.JOURNAL_REPRESENTATIVE, journalId);
    }
    
    
    
    /**
     * Validates basic part of the survey
     */
     public boolean validateBasic(RequestContext ctx) {
         // Checks the flow-scope survey with the Basic group only.
         return validate(ctx, ctx.getFlowScope().get(SURVEY), JournalSurvey.ValidationGroup.Basic.class);
     }
     
     
     
     /**
      * Validates questions part of the survey
      */
     public boolean validateQuestions(RequestContext ctx) {
         return validate(ctx, ctx.getFlowScope().get(SURVEY), JournalSurvey.ValidationGroup.Questions.class);
     }

     
     
     /**
      * Validates Nnmber of editors to add. A tip: use Numeric type, when annotating form section with error messages!
      */
     public boolean validateNumberOfEditorsToAdd(String number, RequestContext ctx, String path) {
         boolean isNumber = true;
         // -1 is only a placeholder and is never used when parsing fails.
         int n = -1;
         
         try {
             // Null, blank and non-digit input all throw NumberFormatException and are reported as
             // "typeMismatch".
             n = Integer.parseInt(number);
         } catch (NumberFormatException nfe) {
             isNumber = false;
         }
         
         if(!isNumber) {
             Result requestResult = new Result();
             requestResult.addMessage(
                     this.messageBuilder.buildErrorMessage(ctx.getExternalContext().getLocale(), path, "typeMismatch")
             );
             ctx.getRequestScope().put("result", requestResult);
             return false;
         } else if (n<MIN_EDITOR_COUNT || n>MAX_EDITOR_COUNT) {
             Result result = new Result();
             result.addMessage(
                     this.messageBuilder.buildErrorMessage(ctx.getExternalContext().getLocale(), path, "journalSurveyDocument.editors.rangeOfAddedEditors")
             );
             ctx.getRequestScope().put("result", result);
             return false;
         }
         
         return true;
     }

}
