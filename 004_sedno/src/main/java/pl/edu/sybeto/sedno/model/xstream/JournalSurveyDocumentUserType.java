/*
 * Hibernate user type that stores a JournalSurveyDocument as XML through the XStream machinery of
 * XstreamUserType. The XStream instance sits in a static field set by setXstream, so every
 * instance shares it and it must be set before use. The normalize hook calls the document's
 * normalize, and the hydrate hook calls resolveTransientQuestionReferences; both reject null with
 * IllegalArgumentException.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.XStream;

import pl.edu.sybeto.sedno.common.hibernate.XstreamUserType;
import pl.edu.sybeto.sedno.model.survey.JournalSurveyDocument;

/**
 * Hibernate will use this class to serialize/deserialize JournalSurveyDocument to DB as xml and vice versa
 *
 */
public class JournalSurveyDocumentUserType extends XstreamUserType {

	public static XStream xstream;

	@Override
	public Class returnedClass() {
		return JournalSurveyDocument.class;
	}

	@Override
	protected XStream getxStream() {
		// Fails at once with a clear RuntimeException when setXstream has not run, rather than
		// with a NullPointerException later.
		if (xstream == null)
			throw new RuntimeException("JournalSurveyDocumentUserType is not initialized - xStream == null");
		return xstream;
	}

    public void setXstream(XStream xstream) {
        JournalSurveyDocumentUserType.xstream = xstream;
    }

	@Override
	protected Object normalize(Object value) {
		if (value==null)
			throw new IllegalArgumentException("value == null");
		JournalSurveyDocument survey = (JournalSurveyDocument)value;
		survey.normalize();
		return survey;
	}

	@Override
	protected Object hydrate(Object value) {
		if (value==null)
			throw new IllegalArgumentException("value == null");
		JournalSurveyDocument survey = (JournalSurveyDocument)value;
		survey.resolveTransientQuestionReferences();
		return survey;
	}

}
