/*
 * A yes/no question whose domain is the Boolean class, with an answer that can also be read and
 * written as a string.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

public class BooleanQuestion extends SurveyQuestion<Class, Boolean> {

	@Override
	public Class getDomain() {
		return Boolean.class;
	}

	public String getAnswerAsString() {
		
		if(answer==null)
			return null;
		else
			return answer.toString();
		
	}

	/**
	 * Boolean.valueOf treats any string other than a case-insensitive "true" as false: "yes"
	 * becomes false.
	 */
	public void setAnswerAsString(String answer) {
		if(answer==null)
			this.answer=null;
		else
			this.answer = Boolean.valueOf(answer);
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
