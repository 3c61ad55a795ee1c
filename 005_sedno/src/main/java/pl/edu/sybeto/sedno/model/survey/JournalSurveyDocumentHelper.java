/*
 * Interface returning every editor recorded in one survey document's answers.
 */
package pl.edu.sybeto.sedno.model.survey;

import java.util.List;

import pl.edu.sybeto.sedno.model.survey.questions.SurveyEditor;

public interface JournalSurveyDocumentHelper {
	public List<SurveyEditor> getAllEditors();
}
