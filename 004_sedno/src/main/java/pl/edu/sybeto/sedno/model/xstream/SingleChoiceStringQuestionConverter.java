/*
 * Handles SingleChoiceStringQuestion, whose answer is the chosen string and whose domain is the
 * list of allowed options. It fills both domain hooks that SurveyQuestionConverter leaves empty.
 * The domain is written as one option element per entry and read back into a list of strings in
 * the same order.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.survey.questions.SingleChoiceStringQuestion;
import pl.edu.sybeto.sedno.model.survey.questions.SurveyQuestion;

public class SingleChoiceStringQuestionConverter extends SurveyQuestionConverter {
	
	private Logger logger = LoggerFactory.getLogger(SingleChoiceStringQuestionConverter.class);
	
	@Override
	public boolean canConvert(Class type) {
		return SingleChoiceStringQuestion.class.isAssignableFrom(type);
	}

	@Override
	protected SurveyQuestion createInstance() {
		return new SingleChoiceStringQuestion();
	}
	
	@Override
	protected void domainMarshal(SurveyQuestion question, HierarchicalStreamWriter writer) {
		
		int i=0;
		// The domain is treated as a list of strings, so an entry of another type fails with
		// ClassCastException here. For example, the domain [a, b] writes two option elements,
		// holding a and b, inside the domain element.
		for (String option: (List<String>)(List)question.getDomain()) {
			writer.startNode("option");
			writer.setValue(option);
			writer.endNode();
		}
	}	
	
	@Override
	protected void answerUnmarshal(SurveyQuestion question, HierarchicalStreamReader reader, UnmarshallingContext context) {
		SingleChoiceStringQuestion q = (SingleChoiceStringQuestion)question;
		// The answer text is stored as read, including empty text, unlike the numeric converters,
		// which skip empty values.
		q.setAnswer(reader.getValue());
	}
		
	@Override
	protected void domainUnmarshal(SurveyQuestion question, HierarchicalStreamReader reader) {

		List<String> domain = new ArrayList<String>();
		
		// Child names are not checked, so every element under domain counts as an option.
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			
			domain.add(reader.getValue());
						
			reader.moveUp();
		}		

		// The question's domain becomes the list read here, and an empty domain element gives an
		// empty list.
		question.setDomain(domain);		
	}	

}
