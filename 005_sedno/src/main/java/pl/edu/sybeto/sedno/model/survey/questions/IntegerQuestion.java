/*
 * An integer-answer question. The getter requires a non-null answer and enforces a minimum of 0,
 * and the answer can also be converted to and from a string.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;

import pl.edu.sybeto.sedno.model.JournalSurvey;

public class IntegerQuestion extends SurveyQuestion<Class, Integer> {

	@Override
	public Class getDomain() {
		return Integer.class;
	}
	@Override
	@NotNull
	@Min(value = 0,groups={JournalSurvey.ValidationGroup.Questions.class, Default.class})
	public Integer getAnswer() {
		return this.answer;
	}
	public String getAnswerAsString() {
		if (answer==null) return null;
		return this.answer.toString();
	}

	/**
	 * Integer.valueOf throws NumberFormatException for non-numeric text and for an empty string;
	 * only null clears the answer.
	 */
	public void setAnswerAsString(String answer) {
		if (answer==null)
			this.answer=null;
		else
			this.answer = Integer.valueOf(answer);
	}

	@Override
	protected String extractAnswerCode() {
		return getAnswer().toString();
	}

	@Override
	public void initializeAnswer() {
		this.answer = null;
	}
}
