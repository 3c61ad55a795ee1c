/*
 * An integer question restricted to percentages, with range checking done when the answer is set
 * from a string.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

import org.apache.commons.lang.StringUtils;

public class PercentQuestion extends SurveyQuestion<Class, Integer> {

	public String getAnswerAsString() {
		if (answer==null) return null;
		return this.answer.toString();
	}

	/**
	 * An empty or null string clears the answer. Non-numeric text throws NumberFormatException.
	 * The range 0–100 is inclusive: "100" is stored, and "101" or "-1" throws
	 * IllegalArgumentException with the field left unchanged.
	 */
	public void setAnswerAsString(String answer) {
		if (StringUtils.isEmpty(answer)){
			this.answer=null;
			return;
		}
		
		Integer value = Integer.valueOf(answer);
		if (value < 0 || value > 100){
			throw new IllegalArgumentException("wrong percent value");
		}
		this.answer = value;
	}

	@Override
	public Class getDomain() {
		return Integer.class;
	}

	@Override
	public void initializeAnswer() {
		this.answer = null;
	}
}
