package pl.edu.sybeto.sedno.model.survey;

import java.util.List;
import java.util.Map;

import pl.edu.sybeto.sedno.model.survey.questions.SurveyQuestion;

/**
 * Tworzy kompletny formularze ankiety, składający się ze skonfigurowanych odpowiedzi.
 */
public class JournalSurveyFactory {

	/**
	 * Question templates keyed by survey year; must be set before createInstance is called.
	 */
	private Map<Integer, List<SurveyQuestion<?,?>>> yearQuestionLists;

	
	
	//POJO
	
	public JournalSurveyFactory() {
		
	}
	
	
	
	//---------- BUSINESS ----------
	
	public JournalSurveyDocument createInstance(int forYear) {
		// A year with no entry throws IllegalArgumentException; a map never set throws
		// NullPointerException.
		List<SurveyQuestion<?,?>> questionList = yearQuestionLists.get(forYear);
	
		if (questionList == null) {
			throw new IllegalArgumentException("no survey definition for year " + forYear);
		}
		
		return new JournalSurveyDocument(forYear, questionList);
	}
	
	
	
	//---------- SETTERS ----------

	
	/**
	 * ustala listę pytań ankiety z rozbiciem na poszczególne lata.
	 */
	public void setYearQuestionLists(Map<Integer, List<SurveyQuestion<?,?>>> yearQuestionLists) {
		this.yearQuestionLists = yearQuestionLists;
	}
		

	

}
