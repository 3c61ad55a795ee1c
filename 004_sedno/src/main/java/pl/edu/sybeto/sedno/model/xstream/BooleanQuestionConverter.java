/*
 * Reads and writes a BooleanQuestion through the shared SurveyQuestionConverter flow. It supplies
 * only the instance to fill and the parsing of the answer text, and it writes the answer with the
 * inherited toString output.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.survey.questions.BooleanQuestion;
import pl.edu.sybeto.sedno.model.survey.questions.SurveyQuestion;

public class BooleanQuestionConverter extends SurveyQuestionConverter {

	@Override
	public boolean canConvert(Class type) {
		return BooleanQuestion.class.isAssignableFrom(type);
	}

	@Override
	protected SurveyQuestion createInstance() {
		return new BooleanQuestion();
	}

	@Override
	protected void answerUnmarshal(SurveyQuestion question, HierarchicalStreamReader reader, UnmarshallingContext context) {
		BooleanQuestion q = (BooleanQuestion)question;
		// Empty answer text leaves the answer unset. Boolean.parseBoolean gives true for "true" in
		// any letter case and false for any other text, such as "yes".
		if (StringUtils.isNotEmpty(reader.getValue()))
			q.setAnswer(Boolean.parseBoolean(reader.getValue()));
	}

}
