/*
 * A yes/no question whose details can be a URL or text; true is the value that enables the
 * details.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

public class QuestionAboutReviewProcedure2013 extends
		SurveyQuestion<Class<?>, BooleanWithStringOrUrlAnswer> {

	private static final long serialVersionUID = 1L;

	@Override
	public Class<?> getDomain() {
		return BooleanWithStringOrUrlAnswer.class;
	}

	@Override
	public void initializeAnswer() {
		// The first argument is the enabling value; the answer value, url and text all start null.
		this.answer = new BooleanWithStringOrUrlAnswer(true, null, null, null);
	}
}
