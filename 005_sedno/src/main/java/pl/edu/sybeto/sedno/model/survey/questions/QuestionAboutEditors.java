/*
 * A question whose answer is an EditorsAnswer, initialised to no editors with a null list.
 */
package pl.edu.sybeto.sedno.model.survey.questions;

public class QuestionAboutEditors extends SurveyQuestion<Class, EditorsAnswer> {

	@Override
	public Class getDomain() {
		return EditorsAnswer.class;
	}

	@Override
	public void initializeAnswer() {
		this.answer = new EditorsAnswer<SurveyEditor>(false, null);
	}
}
