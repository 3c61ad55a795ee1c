/*
 * Base XStream converter for survey questions. Subclasses supply the concrete question and the
 * answer parsing, and they may override answer writing and the domain hooks. marshal writes a code
 * element and then the masterQuestionCode, masterQuestionAnswerCode, answer and domain elements,
 * each only when its value is set. unmarshal takes the first child as the code whatever its name,
 * then dispatches the remaining children by name, so their order does not matter when reading.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.survey.questions.SurveyQuestion;

public abstract class SurveyQuestionConverter implements Converter {

	private Logger logger = LoggerFactory.getLogger(SurveyQuestionConverter.class);

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {

		SurveyQuestion question = (SurveyQuestion) source;

		writer.startNode("code");
		writer.setValue(question.getCode());
		writer.endNode();

		// zalezne pytanie
		if (question.getMasterQuestionCode() != null) {
			writer.startNode("masterQuestionCode");
			writer.setValue(question.getMasterQuestionCode());
			writer.endNode();
		}

		if (question.getMasterQuestionAnswerCode() != null) {
			writer.startNode("masterQuestionAnswerCode");
			writer.setValue(question.getMasterQuestionAnswerCode());
			writer.endNode();
		}

		if (question.getAnswer() != null) {
			writer.startNode("answer");
			answerMarshal(question, writer, context);
			writer.endNode();
		}

		// A domain that is a Class object is not written. Any other non-null domain goes to
		// domainMarshal, which writes nothing by default, so an empty domain element results.
		if (question.getDomain() != null && !(question.getDomain() instanceof Class)) {
			writer.startNode("domain");
			domainMarshal(question, writer);
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

		SurveyQuestion question = createInstance();

		// Relies on the code being the first child, which marshal always writes first.
		reader.moveDown();
		question.setCode(reader.getValue());
		reader.moveUp();

		// zalezne pytanie
		while (reader.hasMoreChildren()) {
			// Unknown child names are stepped over without error. Each handler must leave the
			// reader at the depth it found, because the moveUp below expects that.
			reader.moveDown();

			if ("masterQuestionCode".equals(reader.getNodeName()))
				question.setMasterQuestionCode(reader.getValue());

			if ("masterQuestionAnswerCode".equals(reader.getNodeName()))
				question.setMasterQuestionAnswerCode(reader.getValue());

			if ("answer".equals(reader.getNodeName()))
				answerUnmarshal(question, reader, context);

			if ("domain".equals(reader.getNodeName()))
				domainUnmarshal(question, reader);

			reader.moveUp();
		}

		return question;
	}

	/**
	 * Called first in unmarshal, and must return a fresh question of the type this converter
	 * claims.
	 */
	protected abstract SurveyQuestion createInstance();

	protected void answerMarshal(SurveyQuestion question, HierarchicalStreamWriter writer, MarshallingContext context) {
		// The default answer form is the answer's toString text, which the numeric and boolean
		// subclasses parse back; for example, 42 is written as "42".
		writer.setValue(question.getAnswer().toString());
	}

	protected abstract void answerUnmarshal(SurveyQuestion question, HierarchicalStreamReader reader, UnmarshallingContext context);

	// dewiacja - dla SingleChoiceStringQuestion
	protected void domainMarshal(SurveyQuestion question, HierarchicalStreamWriter writer) {
	}

	// dewiacja - dla SingleChoiceStringQuestion
	protected void domainUnmarshal(SurveyQuestion question, HierarchicalStreamReader reader) {
	}
}
