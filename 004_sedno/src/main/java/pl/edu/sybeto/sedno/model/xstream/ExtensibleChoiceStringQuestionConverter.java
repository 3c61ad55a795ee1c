/*
 * Handles ExtensibleChoiceStringQuestion. It reuses the option-list domain handling of
 * SingleChoiceStringQuestionConverter but treats the answer as a structured
 * ExtensibleChoiceStringAnswer instead of plain text. In both directions, the contents of the
 * answer element go to whichever converter XStream has registered for that answer type.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.survey.questions.ExtensibleChoiceStringAnswer;
import pl.edu.sybeto.sedno.model.survey.questions.ExtensibleChoiceStringQuestion;
import pl.edu.sybeto.sedno.model.survey.questions.SurveyQuestion;

public class ExtensibleChoiceStringQuestionConverter extends SingleChoiceStringQuestionConverter {
	
	private Logger logger = LoggerFactory.getLogger(SingleChoiceStringQuestionConverter.class);
	
	@Override
	public boolean canConvert(Class type) {
		return ExtensibleChoiceStringQuestion.class.isAssignableFrom(type);
	}

	@Override
	protected SurveyQuestion createInstance() {
		return new ExtensibleChoiceStringQuestion();
	}
		
	protected void answerUnmarshal(SurveyQuestion question, HierarchicalStreamReader reader, UnmarshallingContext context) {
		// The base unmarshal has already stepped into the answer element and steps back out
		// afterwards. convertAnother reads the element's contents as an
		// ExtensibleChoiceStringAnswer.
		Object answer = context.convertAnother(question, ExtensibleChoiceStringAnswer.class);
		question.setAnswer((ExtensibleChoiceStringAnswer)answer);
	}
	
	protected void answerMarshal(SurveyQuestion question, HierarchicalStreamWriter writer, MarshallingContext context) {
		// Reached only for a non-null answer, and the nested converter writes inside the answer
		// element that the base class opened.
		context.convertAnother(question.getAnswer());
	}
			

}
