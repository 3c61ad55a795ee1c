/*
 * Handles QuestionAboutEditors within the shared SurveyQuestionConverter flow. Here the answer is
 * an EditorsAnswer object rather than plain text. Its contents are read and written by whichever
 * converter XStream has for EditorsAnswer, nested inside the answer element that the base class
 * opens.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import pl.edu.sybeto.sedno.model.survey.questions.EditorsAnswer;
import pl.edu.sybeto.sedno.model.survey.questions.QuestionAboutEditors;
import pl.edu.sybeto.sedno.model.survey.questions.SurveyQuestion;

@Deprecated
public class QuestionAboutEditorsConverer extends SurveyQuestionConverter {

	@Override
	public boolean canConvert(Class type) {
		return QuestionAboutEditors.class.isAssignableFrom(type);
	}

	@Override
	protected SurveyQuestion createInstance() {
		return new QuestionAboutEditors();
	}
		
	protected void answerUnmarshal(SurveyQuestion question, HierarchicalStreamReader reader, UnmarshallingContext context) {
		// The base unmarshal has already stepped into the answer element. convertAnother reads its
		// children as an EditorsAnswer, with the question passed as the parent.
		Object answer = context.convertAnother(question, EditorsAnswer.class);
		question.setAnswer((EditorsAnswer)answer);
	}
	
	protected void answerMarshal(SurveyQuestion question, HierarchicalStreamWriter writer, MarshallingContext context) {
		// Replaces the base toString output and is reached only when the answer is non-null.
		context.convertAnother(question.getAnswer());
	}


}
