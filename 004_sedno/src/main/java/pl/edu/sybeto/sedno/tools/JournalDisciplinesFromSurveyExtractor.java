/*
 * Copies scientific disciplines and article languages from each journal's binding survey for a
 * configured year into the journal's own data. It walks every journal in ascending id order and
 * loads only one at a time. For each journal it fills the two lists, saves through the journal
 * service as a technical user, and flushes and clears the DAO before fetching the next id. A
 * journal that already has entries in a list it would fill throws and stops the whole run.
 * Counters are reset at the start of a run and logged at the end.
 */
package pl.edu.sybeto.sedno.tools;

import java.util.Locale;

import pl.edu.sybeto.sedno.dto.ExecutionContext;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.JournalService;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;

/**
 * 
 * Ankieta czasopisma dla wybranego roku zostanie przekopiowana do danych podstawowych czasopisma: dziedziny oraz języki publikowanych tekstów.
 * 
 * <ul>
 *  <li/>publishing_language_text to articleLanguages
 *  <li/>disciplines_of_the_journal to scientificDisciplines
 * </ul>
 *
 */

@Service("journalDisciplinesFromSurveyExtractor")
public class JournalDisciplinesFromSurveyExtractor {
	

	Logger logger = LoggerFactory.getLogger(JournalDisciplinesFromSurveyExtractor.class);
  
	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	@Autowired
	private JournalService journalService;
	
	@Autowired
	private DictionaryRepository dictionaryRepository;
	
	@Autowired
	private UserService userService;

	
	/**
	 * Injected from configuration; the setter at the end of the class can replace it.
	 */
	@Value("${currentJournalQuestionnaireYear}")
	private int currentJournalQuestionnaireYear;
	
	/**
	 * Per-run statistics, reset at the start of runExtraction and logged only after the loop ends.
	 */
	private int journalCnt;
	private int surveyCnt;
	private int disciplinesCnt;
	private int langCnt;
	private Integer currentIdJournal;

	/**
	 * Account name under which the saves are made.
	 */
	public static String SURVEY_EXTRACTOR_USER_NAME = "survey.extractor";

 
    public void runExtraction() {

        journalCnt = 0;
        surveyCnt = 0;
        disciplinesCnt = 0;
        langCnt = 0;
    	// Starts from the smallest id. Each pass then moves to the next larger one, so each
    	// journal is visited once.
    	currentIdJournal = dataObjectDAO.queryForInt("select min(id) from Journal");
    	
    	logger.info("start extraction ...");
    	
    	while (currentIdJournal != null) {
    		journalCnt++;
    		logger.info(journalCnt+". processing journal.id: "+currentIdJournal);
    		
			Journal targetJournal =  dataObjectDAO.get(Journal.class, currentIdJournal);
			dataObjectDAO.refreshAndInitialize(targetJournal);
			
			// A journal with no binding survey for the year is still counted, then skipped.
			JournalSurvey srcJournalSurvey = targetJournal.getBindingSurvey(currentJournalQuestionnaireYear);
			if (srcJournalSurvey != null) {
				surveyCnt++;
				
				// A null list leaves the journal unchanged. An empty list passes the guard only if
				// the journal has none, and adds nothing.
				if (srcJournalSurvey.getDocument().getDisciplines() != null) {
					//getting disciplines from ankiety
					List<ScientificDiscipline> source = srcJournalSurvey.getDocument().getDisciplines();
					dictionaryRepository.hydrateDictStubs(source);
					
					// The count is taken before the guard, so it includes a list whose journal
					// then throws.
					disciplinesCnt += source.size();
					
					// Throwing aborts the whole run. Journals saved before it stay saved, so a
					// second run stops at the first journal the earlier run filled.
					if (targetJournal.getScientificDisciplines().size() > 0 ) {
						throw new RuntimeException("looks like extraction was performed already, journal.id: "+targetJournal.getId()+" has scientificDisciplines");
					}
					// copy from ankiety to dane podstawowe
					targetJournal.getScientificDisciplines().addAll(source);
				}
				
				if (srcJournalSurvey.getDocument().getArticleLanguages() != null) {
					//getting langs from ankiety, 
					List<Language> source = srcJournalSurvey.getDocument().getArticleLanguages();
					dictionaryRepository.hydrateDictStubs(source);

					langCnt += source.size();
					if (targetJournal.getArticleLanguages().size() > 0 ) {
						throw new RuntimeException("looks like extraction was performed already, journal.id: "+targetJournal.getId()+" has articleLanguages");
					}
					// copy from ankiety to dane podstawowe
					targetJournal.getArticleLanguages().addAll(source);
				}
				//persist Journal (saveOrUpdateJournalWithCRM)
				SednoUser technicalUser = userService.getOrCreateTechnicalUser(SURVEY_EXTRACTOR_USER_NAME);
				// Saved with a Polish locale. The technical user is looked up again for every
				// journal that has a survey.
				journalService.saveOrUpdateJournalWithCRM(targetJournal, new ExecutionContext(new Locale("pl", "PL"), technicalUser));
			}
			
			
			// Flush comes before clear so that this journal's changes are written before the
			// loaded state is dropped. The next journal is then loaded by id.
			dataObjectDAO.flush();
			dataObjectDAO.clear();
			
			// Asks for the smallest id above the current one. For example, after id 17 with 18 and
			// 19 absent it returns 20, and a null result ends the loop.
			currentIdJournal = dataObjectDAO.queryForIntNALimit1("select min(id) from Journal where id > " +currentIdJournal);
			
    	}

    	logger.info(".");
    	logger.info("extraction done");

    	logger.info("processed journals: " + journalCnt);
    	logger.info("with surveys:       " + surveyCnt);
    	logger.info("copied disciplines: " + disciplinesCnt);
    	logger.info("copied langs:       " + langCnt);
    	logger.info(".");
    }


	/**
	 * Lets a caller replace the injected survey year before runExtraction.
	 */
	public void setCurrentJournalQuestionnaireYear(int currentJournalQuestionnaireYear) {
		this.currentJournalQuestionnaireYear = currentJournalQuestionnaireYear;
	}

    
}
