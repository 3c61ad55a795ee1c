/*
 * A yes/no-with-details question that is deprecated. Its constructor and initializeAnswer produce
 * different starting answers.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

@Deprecated
public class QuestionAboutWebSite extends
		SurveyQuestion<Class, BooleanWithStringAnswer> {
	public QuestionAboutWebSite(){
		// The constructor starts the answer at false, whereas initializeAnswer resets it to null;
		// both use true as the value that enables details.
		this.answer = new BooleanWithStringAnswer(false,null,true);
	}
	@Override
	public Class getDomain() {
		return BooleanWithStringAnswer.class;
	}

	@Override
	public void initializeAnswer() {
		this.answer = new BooleanWithStringAnswer(null,null,true);
	}
}
