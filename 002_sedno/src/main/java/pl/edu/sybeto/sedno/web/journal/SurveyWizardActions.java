/*
 * Spring Web Flow actions that drive the journal survey wizard. prepareSurvey checks the user's
 * permission, then loads a draft or creates a new survey, and fills flow scope with read-only
 * flags and dictionaries for the view. The before/after hooks adjust answers around the questions
 * step, and the editor methods grow or shrink the editor list of a chosen question. The validation
 * methods put a Result into flash or request scope and return a boolean for the flow to branch on.
 * The survey is shared through flow scope under "survey", and validateJournalRepresentative
 * dereferences it there, so it must be present before validation or saving runs.
 */
package pl.edu.sybeto.sedno.web.journal;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.webflow.execution.RequestContext;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.service.MessageBuilder;
import pl.edu.sybeto.sedno.common.util.SednoLanguageIdentifier;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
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
import pl.edu.sybeto.sedno.services.SurveyService;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.web.common.SednoActions;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.formatter.URLFormatter;
import pl.edu.sybeto.sedno.web.service.facade.JournalSurveyRepositoryFacade;
import pl.edu.sybeto.sedno.web.service.facade.WebappDictFacade;

public class SurveyWizardActions extends SednoActions{
	private Logger log = LoggerFactory.getLogger(SurveyWizardActions.class);
	
    @Autowired
    private JournalAccessDecisionVoter journalAccessDecisionVoter;
	/**
	 * Questionnaire year read from configuration; it selects which draft is resumed and is the
	 * year given to a newly created survey.
	 */
	@Value("${currentJournalQuestionnaireYear}")
	int currentJournalQuestionnaireYear;
    
	/**
	 * Inclusive bounds checked by validateNumberOfEditorsToAdd: requests for 1 to 50 editors pass,
	 * while 0 or 51 are rejected.
	 */
	private static final int MAX_EDITOR_COUNT = 50;
	private static final int MIN_EDITOR_COUNT = 1;
    /**
     * Flow-scope key of the survey being edited; saveSurveyDraft writes it and the validation
     * methods read it back.
     */
    private static final String SURVEY = "survey";
	/**
	 * View flags; prepareSurvey only ever puts them as true, so an absent flag means the field
	 * stays editable.
	 */
	private static final String ISSN_READONLY = "issnReadonly";
	private static final String EISSN_READONLY = "eissnReadonly";
	private static final String SHOW_LINK_TO_JOURNAL = "showLinkToJournal";

	@Autowired
    private SurveyService surveyService;
    @Autowired
    private MessageBuilder messageBuilder;
	@Autowired  
    private JournalRepository journalRepository;
	@Autowired
	private JournalSurveyRepositoryFacade journalSurveyRepositoryFacade;
	@Autowired
	private SednoLanguageIdentifier sednoLanguageIdentifier;
	@Autowired
	UserRepository userRepository;
	@Autowired
	private WebappDictFacade webappDictFacade;
	

	
    /** 
     * Współna metoda przygotowania ankiety. <br/>
     * Przygotowywuje i zwraca Draft ankiety. 
     * Ustawia expressions, które decydują o możliwości kopiowania danych z poprzedza ankiety.
     * Flaga continueDraft decyduje czy przygotować nową ankietę (jeśli ma wartość false) czy kontynuować ankietę z wersji roboczej (jeśli ma wartośc true)
     * Jesli flaga jest null - tworzenie nowej ankiety
     * */
    public JournalSurvey prepareSurvey(RequestContext ctx, int journalId, Boolean continueDraft){
        // The permission check runs before any draft is read or survey created, so a denied user
        // causes no writes.
        Journal journal = journalRepository.getInitializedJournal(journalId);
        
		if (!journalAccessDecisionVoter.isAddJournalSurveyGranted(journal))
		    throw new AccessDeniedException("no permission for adding a new survey");
		
		JournalSurvey survey = null;

		// Only Boolean.TRUE resumes a draft; null and false both create a new survey.
		if(continueDraft != null && continueDraft){
			//kontynuuj przerwana ankiete
			survey = journalRepository.getSurveyDraft(journalId, WebappHelper.getCurrentSednoUser().getId(), currentJournalQuestionnaireYear);
		} else {
			//przygotuj nową ankietę
	        survey = surveyService.addSurvey(
	        		journal, WebappHelper.getCurrentSednoUser(), currentJournalQuestionnaireYear, 
	        		journalAccessDecisionVoter.isCopyJournalDataFromLatestSurveyPermitted(journal),
	        		journalAccessDecisionVoter.isCopyAnswersFromLatestSurveyPermitted(journal), 
	        		journalAccessDecisionVoter.isCopyPersonalDataFromLatestSurveyPermitted(journal)
	        		);			
		}
        // Runs on both branches, so a resumed draft and a new survey reach the view with
        // initialized answers.
        survey.getDocument().initializeAnswers();
        
        if(!StringUtils.isEmpty(journal.getIssn())){
        	ctx.getFlowScope().put(ISSN_READONLY, true);
        }
        if(!StringUtils.isEmpty(journal.getEissn())){
        	ctx.getFlowScope().put(EISSN_READONLY,  true);
        }
        
        survey.getDocument().resolveTransientQuestionReferences();
        
        // the dictionaries of the basic step's lists
        Locale locale = webappLocaleResolver.resolveLocale(ctx);
        ctx.getFlowScope().put("countriesDict", webappDictFacade.getCountries(locale));
        ctx.getFlowScope().put("languagesDict", webappDictFacade.getLanguages(locale));
        ctx.getFlowScope().put("mediaTypesDict", webappDictFacade.getMediaTypes(locale));
        ctx.getFlowScope().put("scienceTypesDict", webappDictFacade.getScienceTypes());
        ctx.getFlowScope().put("disciplinesDict", webappDictFacade.getScientificDisciplines(locale));
        ctx.getFlowScope().put("trDisciplinesDict", webappDictFacade.getTrDisciplines());
        
        return survey;
    }
    
	
	
	/** metoda poprzedzajaca prezentacjie kroku pytań */
    public void beforeQuestions(JournalSurvey survey){
		//formatowanie wyświetlania odpowiedzi na pytanie o stronę WWW
		SurveyQuestion journalWebsiteQuestion = survey.getDocument().getQuestionByCode("JOURNAL_WEBSITE");
		// The JOURNAL_WEBSITE answer is derived from the stored web site: null or "" gives false,
		// any other text gives true. The document must contain a question with that code, because
		// the lookup result is used without a null check.
		if(!StringUtils.isEmpty(survey.getDocument().getWebSite())){
			journalWebsiteQuestion.setAnswer(true);
		} else {
			journalWebsiteQuestion.setAnswer(false);;
		}
		
    }
    
    
    /** metoda wywoływana po zakończeniu kroku pytań, przed przejściem do kroku review*/
    public void afterQuestions(JournalSurvey survey){
		//formatowanie wyświetlania odpowiedzi na pytanie o opublikowana procedurę recenzyjną
    	URLFormatter formater = new URLFormatter();
    	
		// The question is skipped when it is missing or of another type. On ParseException the
		// details keep their previous text. Parsing uses the JVM default locale, not the request
		// locale.
		SurveyQuestion surveyQuestion = survey.getDocument().getQuestionByCode("HAS_REVIEWING_PROCEDURE");
		log.trace("question: {}", surveyQuestion);
		if(surveyQuestion != null && surveyQuestion instanceof QuestionAboutReviewProcedure){
			BooleanWithStringAnswer answer = ((QuestionAboutReviewProcedure)surveyQuestion).getAnswer();
			log.trace("answer: {}, formatting: {}", answer, answer.getDetails());
			try{
				answer.setDetails(formater.parse(answer.getDetails(), Locale.getDefault()));
			} catch(ParseException ex){
				//TODO uzupełno komunikat błędu
			}
		}
		//formatowanie wyświetlania odpowiedzi na pytanie o opublikowaną list recenzentów
		surveyQuestion = survey.getDocument().getQuestionByCode("REVIEWERS_PUBLISHED_ONCE_A_YEAR");
		log.trace("question: {}", surveyQuestion);
		// Same treatment as above for the reviewers question, applied to the published-on-website
		// field.
		if(surveyQuestion != null && surveyQuestion instanceof QuestionsAboutReviewers){
			ReviewersAnswer answer = ((QuestionsAboutReviewers)surveyQuestion).getAnswer();
			log.trace("answer: {}, formatting: {}", answer, answer.getPublishedOnWebsite());
			try{
				answer.setPublishedOnWebsite(formater.parse(answer.getPublishedOnWebsite(), Locale.getDefault()));
			} catch(ParseException ex){
				//TODO uzupełno komunikat błędu
			}
		}
		
    }
    
	
	/**
	 * Usuwa wskazanego redaktora z wybranego pytania. 
	 */
	public void deleteEditor(JournalSurvey survey, int questionIdx, int editorIdx) {
		// The cast requires that the question at questionIdx holds an EditorsAnswer. When the
		// answer or its list is null, the call does nothing.
		EditorsAnswer<?> answer = (EditorsAnswer<?>)survey.getDocument().getQuestions().get(questionIdx).getAnswer();
		if((answer == null) || (answer.getEditors() == null)){
			return;
		}
		// remove(int) removes by position and shifts later editors down; for example [A, B, C]
		// with editorIdx 1 becomes [A, C]. The has-answer flag is then recomputed for the new
		// size.
		answer.getEditors().remove(editorIdx);
		answer.updateHasAnswerField();
	}
	
	/**
	 * Dodaje podaną liczbę redaktorów językowych do wybranego pytania.
	 */
    public void addNewLanguageEditor(JournalSurvey survey, int questionIdx, Integer count) {
    	log.debug("QIDX: " + questionIdx);
   		// dodaj co najmniej jednego editora
   		if ( (count == null) || (count <= 0) ) { 
   			// A null or non-positive count becomes 1; for example count -3 adds one editor. The
   			// count is not capped here, because the 1..50 range is enforced only by
   			// validateNumberOfEditorsToAdd.
   			count = 1;
   		}
   		
   		for(int i = 0; i < count; i++){
			// A fresh instance with all fields null is created on each iteration, so every added
			// row is blank and independent of the others.
			SurveyEditor se = new LanguageEditor(null, null, null, null);
			
			log.debug("SURVEY EDITOR CREATED");
			
			addEditor(survey, questionIdx, se);
   		}
    }
    
    /**
	 * Dodaje podaną liczbę redaktorów statystycznych do wybranego pytania.
	 */
    public void addNewStatisticalEditor(JournalSurvey survey, int questionIdx, Integer count) {
    	log.debug("QIDX: " + questionIdx);
    	// dodaj co najmniej jednego editora
   		if ( (count == null) || (count <= 0) ) { 
   			count = 1;
   		}
   		for(int i = 0; i < count; i++){
			// Same pattern for statistical editors: one blank instance per iteration, each added
			// through addEditor.
			SurveyEditor se = new StatisticalEditor(null, null, null, null, null);
			
			log.debug("SURVEY EDITOR CREATED");
			
			addEditor(survey, questionIdx, se);
   		}
    }
    
    /**
	 * Dodaje podaną liczbę redaktorów dziedzinowych do wybranego pytania.
	 */
    public void addNewSubjectEditor(JournalSurvey survey, int questionIdx, Integer count) {
    	log.debug("QIDX: " + questionIdx);
    	// dodaj co najmniej jednego editora
   		if ( (count == null) || (count <= 0) ) { 
   			count = 1;
   		}
   		for(int i = 0; i < count; i++){
			// Same pattern for subject editors: one blank instance per iteration, each added
			// through addEditor.
			SurveyEditor se = new SubjectEditor(null, null, null, null, null);
			
			log.debug("SURVEY EDITOR CREATED");
			
			addEditor(survey, questionIdx, se);
   		}
    }
    
    /**
	 * Dodaje EditorsAnswer do wybranego pytania, jeśli jeszcze nie istnieje.
     * Do utworzonej listy dodaje nowego Editor'a.
	 */
    @SuppressWarnings("unchecked")
	private <T extends SurveyEditor> void addEditor(JournalSurvey survey, int questionIdx, T editor) {
    	log.debug("ADDING EDITOR");
    	
    	// T is checked only at compile time; at runtime the cast trusts that the question holds an
    	// editors answer.
    	EditorsAnswer<T> answer = (EditorsAnswer<T>) survey.getDocument().getQuestions().get(questionIdx).getAnswer();
    	
    	log.debug("QUESTION: " + survey.getDocument().getQuestions().get(questionIdx).getCode());
    	log.debug("answer: " + answer);
    	
		// When the question has no answer yet, an empty EditorsAnswer is attached. It is then
		// re-read from the question so that later steps modify the instance the question actually
		// holds.
		if(answer == null){
			survey.getDocument().getQuestions().get(questionIdx).setAnswer(new EditorsAnswer<T>(null, null));
		}
		
		answer = (EditorsAnswer<T>) survey.getDocument().getQuestions().get(questionIdx).getAnswer();
		
		log.debug("EDITORS: " + answer.getEditors());
		
		List<T> editors = answer.getEditors();
		// The list is created lazily, then fetched again from the answer so the add goes into the
		// stored list.
		if(editors == null){
			answer.setEditors(new ArrayList<T>());
		}
		editors = answer.getEditors();
		editors.add(editor);
		
		// The flag is refreshed after the add, so a first editor turns the answer into answered.
		answer.updateHasAnswerField();
	}
    
    /**
     * Zapisuje roboczą wersję wypełnianego kwestionariusza.
     * @param ctx Request context
     */
	public void saveSurveyDraft(RequestContext ctx, JournalSurvey surveyDraft) {
    	// The execution context supplies the locale that is stored as the author locale of the
    	// survey.
    	ExecutionContext exCtx = executionContextFactory.createExecutionContext(ctx);

        surveyDraft.setAuthorLocale(exCtx.getLocale());
        // The instance returned by saveDraft replaces the one in flow scope, so later wizard steps
        // work on the saved object.
        surveyDraft = surveyService.saveDraft(surveyDraft);
        ctx.getFlowScope().put(SURVEY, surveyDraft);
        // The per-user authorship cache is cleared so that checks on whether this user authored
        // any survey or draft see the new draft.
        journalSurveyRepositoryFacade.clearIsAuthorOfAnyJournalSurveyOrDraftCache(WebappHelper.getCurrentSednoUser().getIdSednoUser());
        
        Result result = new Result();
        // Flash scope keeps the success message and link flag for the next rendered view.
        result.addMessage(messageBuilder.buildInfoMessage(webappLocaleResolver.resolveLocale(ctx), "", "surveyService.saveSuveyDraft.save.success", new String[0]));
        ctx.getFlashScope().put("result", result);
        ctx.getFlashScope().put(SHOW_LINK_TO_JOURNAL, true);
	}

    /**
     * Umieszcza dane JournalSurvey z ankiety w bazie danych.<br/>
     * @return false gdy w trakcie wykonywania akcji wystąpi błąd.
     */
	public boolean saveSurvey(RequestContext ctx, JournalSurvey survey) {
    	ExecutionContext exCtx = executionContextFactory.createExecutionContext(ctx);

        survey.setAuthorLocale(exCtx.getLocale());
        
        // walidacja
        Result result = new Result();
        // The representative check and the consent check both feed one Result, so the user sees
        // both errors at once.
        result.merge(validateJournalRepresentative(ctx));

        // zgoda na przetwarzanie danych
        String dataConfirmed = ctx.getRequestParameters().get("userDataConfirmation");
        // "on" is what a browser sends for a ticked checkbox without a value attribute; a missing
        // parameter counts as refusal.
        if(dataConfirmed != null && dataConfirmed.equals("on")){
        	ctx.getFlashScope().put("userDataConfirmation", true);
        } else {
            result.addMessage(messageBuilder.buildErrorMessage(exCtx.getLocale(), "", "journalSurvey.untrustedData", new String[0]));
        	ctx.getFlashScope().put("result", result);
        }
        
		// On any error nothing is saved and the flow gets false.
		if (result.isError()) {
        	ctx.getFlashScope().put("result", result);
            return false;
        }
        // The survey is saved first; afterwards the authorship cache of the user is cleared.
        surveyService.saveSurvey(survey, exCtx);
        journalSurveyRepositoryFacade.clearIsAuthorOfAnyJournalSurveyOrDraftCache(WebappHelper.getCurrentSednoUser().getIdSednoUser());

        result = new Result();
        result.addMessage(messageBuilder.buildInfoMessage(webappLocaleResolver.resolveLocale(ctx), "", "surveyService.saveSurvey.save.success", new String[0]));
        // After saving, the success message goes to request scope rather than flash scope.
        ctx.getRequestScope().put("result", result);
        ctx.getRequestScope().put(SHOW_LINK_TO_JOURNAL, true);
        
        // A null claim is treated as false. Reauthentication reloads the user's authorities so
        // that rights to this journal take effect in the session.
        if((survey.getAuthorClaimsJournalRepresentative() != null) && (survey.getAuthorClaimsJournalRepresentative())){
        	//Jeśli użytkownik deklaruje że jest przedstawicielem czasopisma to przeładuj jego dane 
        	// i ponownie się uwierzytelnij z uwzględnieniem prawa operowania danym czasopismem
        	webappSecurityService.reauthenticate();
        }
		return true;
	}
	
	
	/**
	 * True for a global journal operator, or for a user holding the representative authority for
	 * this particular journal id.
	 */
	public boolean isUserWithJournalRole(int journalId){
		return WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR) 
		|| WebappHelper.getCurrentSednoAuthentication().hasJournalAuthority(RoleName.JOURNAL_REPRESENTATIVE, journalId);
	}


	/**
	 * Sprawdza:
	 *  - poprawnosc pól z grupy 'basic'
	 *  - deklarację przedstawiciela czasopisma
	 */
	public boolean validateBasic(RequestContext ctx) {
		// The survey comes from flow scope, and the Result is then read from flash scope. This
		// relies on validate having stored a Result under "result" there.
		JournalSurvey survey = (JournalSurvey)ctx.getFlowScope().get(SURVEY);
		boolean validationOK = validate(ctx, survey, JournalSurvey.ValidationGroup.Basic.class);

		//dodajemy obsługę błędów do Result stworzonego w 'validate'
		Result result = (Result)ctx.getFlashScope().get("result");
		// The step passes only when the field validation and the representative declaration both
		// succeed.
		result.merge(validateJournalRepresentative(ctx));
		

		//poprawnosc pól oraz deklaracja przedstawiciela
		return (!result.isError()) && validationOK;
	}
	
	
	/**
	 * Sprawdźenia deklarcji przedstawiciela.<br/>
	 * Jeśli uzytkownik jest zalogowany z uprawnieniami przedstawiciela bądź operatora czasopisma, 
	 * lub jeśli zaznaczył checkbox "authorClaimsJournalRepresentative", to informacja jest ok.
	 * W przeciwnym razie zwraca błąd.
	 */
	private Result validateJournalRepresentative(RequestContext ctx) {
		JournalSurvey survey = (JournalSurvey)ctx.getFlowScope().get(SURVEY);
		Result result = new Result();
		// Users with a journal role always pass. Others must tick the declaration, and a null
		// value counts as unticked. The message path ties the error to that checkbox, and the
		// locale comes from the thread-bound LocaleContextHolder.
		if (!isUserWithJournalRole(survey.getJournal().getId())){
			//nie jest przedstawicielem czasopisma (nie korzysta z linka)
			if ((survey.getAuthorClaimsJournalRepresentative() == null) || 
				(!survey.getAuthorClaimsJournalRepresentative())){
				result.addMessage(messageBuilder.buildErrorMessage(LocaleContextHolder.getLocale(), 
						"authorClaimsJournalRepresentative","surveyWizardStepConfirm.journalRepresentative.notChecked", new String[0]));
			}
		}
		return result;
	}

	
	/**
	 * Sprawdza poprawnosc pól z grupy 'questions'.
	 */
	public boolean validateQuestions(RequestContext ctx) {
		// Only constraints in the Questions validation group are checked here, against the survey
		// in flow scope.
		return validate(ctx, ctx.getFlowScope().get(SURVEY), JournalSurvey.ValidationGroup.Questions.class);
	}
	
	/**
	 * Parses the requested editor count and returns true for 1 to 50. For example, "7" passes,
	 * "abc", "" or null give a typeMismatch error, and "0" or "51" give the range error. The
	 * message is attached to the given path in request scope.
	 */
	public boolean validateNumberOfEditorsToAdd(String number, RequestContext ctx, String path){
		boolean isNumber = true;
		int n = -1;
		try {
			n = Integer.parseInt(number);
		}catch(NumberFormatException nfe){
			isNumber = false;
		}
		if(!isNumber){
			Result result = new Result();
			result.addMessage(messageBuilder.buildErrorMessage(ctx.getExternalContext().getLocale(), path , "typeMismatch", new String[0]));
            ctx.getRequestScope().put("result", result);
            return false;			
		}
		else{
			if(n >= MIN_EDITOR_COUNT && n <= MAX_EDITOR_COUNT)
				return true;
			Result result = new Result();
			result.addMessage(messageBuilder.buildErrorMessage(ctx.getExternalContext().getLocale(), path , "journalSurveyDocument.editors.rangeOfAddedEditors", new String[0]));
            ctx.getRequestScope().put("result", result);
            return false;	
		}
	}
	


}
