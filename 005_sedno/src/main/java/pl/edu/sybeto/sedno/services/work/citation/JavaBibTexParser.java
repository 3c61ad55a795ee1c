package pl.edu.sybeto.sedno.services.work.citation;

import pl.edu.sybeto.sedno.model.Work;

/**
 * Converts a single bibtex citation string into a Sedno work.
 */
public interface JavaBibTexParser {
	/**
	 * Unlike CitationImporter.convertToWork, this declares no CitationParseException.
	 */
	Work convertToWork(String rawCitation);
}
