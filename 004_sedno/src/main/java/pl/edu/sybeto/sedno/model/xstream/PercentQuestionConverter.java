/*
 * Reads and writes PercentQuestion through SurveyQuestionConverter, storing the answer as an
 * integer parsed from the answer text.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.survey.questions.PercentQuestion;
import pl.edu.sybeto.sedno.model.survey.questions.SurveyQuestion;

public class PercentQuestionConverter extends SurveyQuestionConverter {

	@Override
	public boolean canConvert(Class type) {
		return PercentQuestion.class.isAssignableFrom(type);
	}

	@Override
	protected SurveyQuestion createInstance() {
		return new PercentQuestion();
	}

	@Override
	protected void answerUnmarshal(SurveyQuestion question, HierarchicalStreamReader reader, UnmarshallingContext context) {
		PercentQuestion q = (PercentQuestion)question;
		// The value is stored exactly as parsed, so "150" becomes 150. Empty text leaves the
		// answer unset, and non-numeric text throws NumberFormatException.
		if (StringUtils.isNotEmpty(reader.getValue()))
			q.setAnswer(Integer.parseInt(reader.getValue()));
	}




}
