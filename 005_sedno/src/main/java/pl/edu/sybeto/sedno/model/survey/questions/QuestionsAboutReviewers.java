/*
 * A question whose answer is a ReviewersAnswer, initialised with all three fields null.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

public class QuestionsAboutReviewers extends
		SurveyQuestion<Class, ReviewersAnswer> {

	@Override
	public Class getDomain() {
		return ReviewersAnswer.class;
	}

	@Override
	public void initializeAnswer() {
		this.answer=new ReviewersAnswer(null,null,null);
	}

}
