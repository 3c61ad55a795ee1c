package pl.edu.sybeto.sedno.services.work.citation;

import pl.edu.sybeto.sedno.model.Work;

/**
 * Imports citation lists, parsing citation strings and creating works.
 *
 */
public interface CitationImporter {

	/**
	 * Imports a list of citations and creates works out of them.
	 * @param citationList the contents of the citation list
	 * @return the id of the imported list
	 */
	int importCitationList(String citationList) throws CitationParseException;

	/**
	 * Converts the citation string into a work.
	 * @param rawCitation citation string
	 * @return work
	 */
	Work convertToWork(String rawCitation) throws CitationParseException;

	/**
	 * @param listId the citation list id
	 */
	void resign(int listId);

}
