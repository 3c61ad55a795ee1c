/*
 * Picks a helper by the document's year: a 2011 document gets JournalSurveyDocumentHelperImpl2011,
 * and any other year, for example 2012, throws SednoSystemException.
 */
package pl.edu.sybeto.sedno.model.survey;

import pl.edu.sybeto.sedno.exception.SednoSystemException;

/**
 * 
 * @see JournalSurveyDocumentHelper
 */
public class JournalSurveyDocumentHelperFactory
{
	public JournalSurveyDocumentHelper create(JournalSurveyDocument surveyDocument) {
		if (surveyDocument.getYear() == 2011) {
			return new JournalSurveyDocumentHelperImpl2011(surveyDocument);
		}
		else {
			throw new SednoSystemException("Only year 2011 supported!");
		}					
	}
}
