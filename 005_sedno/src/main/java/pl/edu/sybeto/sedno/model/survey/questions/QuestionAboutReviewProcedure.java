/*
 * A yes/no question with details, where a yes answer enables the details field.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

public class QuestionAboutReviewProcedure extends
		SurveyQuestion<Class, BooleanWithStringAnswer> {

	@Override
	public Class getDomain() {
		return BooleanWithStringAnswer.class;
	}

	@Override
	public void initializeAnswer() {
		// Starts unanswered, with true as the answer that enables details.
		this.answer = new BooleanWithStringAnswer(null, null, true);
	}
}
