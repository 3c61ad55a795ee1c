/*
 * Validation and saving of the deadline for submitting journal questionnaires, both per journal
 * and global. Each validate method collects field-level errors into a Result without throwing.
 * Each save method reruns the matching validation and throws IllegalArgumentException on any error
 * before writing through the config repository. adjustSubmitEndDate is not called by the save
 * methods, so a date is stored as given unless the caller adjusts it first.
 */
package pl.edu.sybeto.sedno.web.journal;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.util.DateUtil;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.config.JournalQuestionnaireConfigRepository;

/**
 * Serwis do operacji UI na slajcie konfigurowania.
 */
@Service("uiJournalQuestionnaireConfigService")
public class UiJournalQuestionnaireConfigService {
    
   @Autowired
   private JournalRepository journalRepository;
	
	@Autowired
	private JournalQuestionnaireConfigRepository journalQuestionnaireConfigRepository;


	/**
	 * Sprawdza przekazane czasopismo i datę 
	 */
	Result validateJournalQuestSubmitEndDate(Integer journalId, Date questionnaireSubmitEndDate){
		// The journal and the date are checked independently, so one Result can carry errors for
		// both paths.
		Result result = new Result();
    	if(journalId == null)
    		result.addMessage(Message.create(Severity.ERROR).addPath("journalId").addCode("field.notEmpty"));
    	else {
        	try{
        		// The journal's existence is tested by loading it uninitialized; an
        		// ObjectNotFoundException becomes a field error instead of propagating.
        		journalRepository.getUninitializedJournal(journalId);
      	     }
      	     catch (ObjectNotFoundException e) {
             	result.addMessage(Message.create(Severity.ERROR).addPath("journalId").addCode("journalQuestionnaireConfig.journal.notExists"));  
             }
    	}
    	// The date is compared with the current instant. An unadjusted date for today, at 0:00, is
    	// already past and rejected, while the same date moved to the end of the day passes.
    	if(questionnaireSubmitEndDate == null)
    		result.addMessage(Message.create(Severity.ERROR).addPath("questionnaireSubmitEndDate").addCode("field.notEmpty"));
    	else if(questionnaireSubmitEndDate.before(new Date())) 
	 			result.addMessage(Message.create(Severity.ERROR).addPath("questionnaireSubmitEndDate").addCode("journalQuestionnaireConfig.questionnaireSubmitEndDate.beforeNow"));
    	return result;
	}
	
	
	/**
	 * Sprawdza przekazana date  
	 */
	Result validateGlobalJournalQuestSubmitEndDate(Date questionnaireSubmitEndDate){
		// Same rules as the per-journal date check, but the errors are reported under the global
		// field path.
		Result result = new Result();
    	if(questionnaireSubmitEndDate == null)
    		result.addMessage(Message.create(Severity.ERROR).addPath("globalJournalQuestionnaireSubmitEndDate").addCode("field.notEmpty"));
    	else if(questionnaireSubmitEndDate.before(new Date())) 
    		result.addMessage(Message.create(Severity.ERROR).addPath("globalJournalQuestionnaireSubmitEndDate").addCode("journalQuestionnaireConfig.questionnaireSubmitEndDate.beforeNow"));
    	return result;
	}
	
	/**
	 * Koryguje datę "do kiedy można wysyłać ankietę" na koniec podanego dnia, dzięki czemu ankieta może być
	 * wysyłana przez cały ten dzień, a nie tylko do jego początku (0:00).
	 */
	Date adjustSubmitEndDate(Date submitEndDate){
		// A null date passes through unchanged; otherwise the time of day is moved to the end of
		// that day.
		if(submitEndDate != null)
		 	submitEndDate = DateUtil.setEndOfDay(submitEndDate);
		return submitEndDate;
	}

	/**
	 * Zapisuje datę dla czasopisma
	 */
	void saveJournalQuestSubmitEndDate(int journalId, Date questionnaireSubmitEndDate) {
		// walidacja
      if(validateJournalQuestSubmitEndDate(journalId, questionnaireSubmitEndDate).isError())
    	  	throw new IllegalArgumentException("incorrect journalId or/and questionnaireSubmitEndDate");
      
      // Reached only when validation found no error. The int id is boxed, so the null-id check
      // cannot trigger on this path.
      journalQuestionnaireConfigRepository.saveJournalQuestionnaireSubmitEndDate(journalId, questionnaireSubmitEndDate);
	}
	
	
	/**
	 * Zapisuje date
	 */
	void saveGlobalJournalQuestSubmitEndDate(Date questionnaireSubmitEndDate) {
		// walidacja
      if(validateGlobalJournalQuestSubmitEndDate(questionnaireSubmitEndDate).isError())
    	  	throw new IllegalArgumentException("incorrect questionnaireSubmitEndDate");
      
      // Reached only when the global date is present and not in the past.
      journalQuestionnaireConfigRepository.saveGlobalJournalQuestionnaireSubmitEndDate(questionnaireSubmitEndDate);
	}
	
}
