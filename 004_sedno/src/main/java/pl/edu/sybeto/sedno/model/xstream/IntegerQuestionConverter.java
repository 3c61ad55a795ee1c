/*
 * Reads and writes IntegerQuestion through the shared SurveyQuestionConverter flow, supplying the
 * instance to fill and the parsing of the answer text.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.survey.questions.IntegerQuestion;
import pl.edu.sybeto.sedno.model.survey.questions.SurveyQuestion;

public class IntegerQuestionConverter extends SurveyQuestionConverter {

	@Override
	public boolean canConvert(Class type) {
		return IntegerQuestion.class.isAssignableFrom(type);
	}

	@Override
	protected SurveyQuestion createInstance() {
		return new IntegerQuestion();
	}

	@Override
	protected void answerUnmarshal(SurveyQuestion question, HierarchicalStreamReader reader, UnmarshallingContext context) {
		IntegerQuestion q = (IntegerQuestion)question;
		// Empty text leaves the answer unset. Non-numeric text such as "12a" makes
		// Integer.parseInt throw NumberFormatException, which aborts the whole read.
		if (StringUtils.isNotEmpty(reader.getValue()))
			q.setAnswer(Integer.parseInt(reader.getValue()));
	}	

}
