/*
 * Collects SurveyEditor entries from the answers of three questions in a 2011 survey document,
 * found by their codes, into one list. The result lists the language editors first, then the
 * statistical editors, then the theme editors.
 */
package pl.edu.sybeto.sedno.model.survey;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.survey.questions.QuestionAboutEditors;
import pl.edu.sybeto.sedno.model.survey.questions.SurveyEditor;

public class JournalSurveyDocumentHelperImpl2011 implements JournalSurveyDocumentHelper
{
	private final static String CODE_HAS_THEME_EDITOR = "HAS_THEME_EDITOR";
	private final static String CODE_HAS_STATISTICAL_EDITOR = "HAS_STATISTICAL_EDITOR";
	private final static String CODE_HAS_LANG_EDITOR = "HAS_LANG_EDITOR";
	
	
	/**
	 * Read on each getAllEditors call, so answers changed after construction are seen.
	 */
	private final JournalSurveyDocument surveyDocument;
	
	public JournalSurveyDocumentHelperImpl2011(JournalSurveyDocument surveyDocument) {
		super();
		this.surveyDocument = surveyDocument;
	}
	
	
	@Override
	public List<SurveyEditor> getAllEditors() {
		List<SurveyEditor> editors = new ArrayList<SurveyEditor>();
		addEditorsByCode(editors, CODE_HAS_LANG_EDITOR);
		addEditorsByCode(editors, CODE_HAS_STATISTICAL_EDITOR);
		addEditorsByCode(editors, CODE_HAS_THEME_EDITOR);
		return editors;
	}
	
	
	
	
	/**
	 * The question under each code must be a QuestionAboutEditors, or the cast throws
	 * ClassCastException. A missing question, a null answer or a null editor list adds nothing,
	 * and duplicates across questions are kept.
	 */
	private void addEditorsByCode(List<SurveyEditor> editors, String code) {
		QuestionAboutEditors question = (QuestionAboutEditors)surveyDocument.getQuestionByCode(code);
		if (question != null && question.getAnswer() != null) {
			if (question.getAnswer().getEditors() != null) {
				List<SurveyEditor> questionEditors = question.getAnswer().getEditors();
				editors.addAll(questionEditors);
			}
		}
	}
}
