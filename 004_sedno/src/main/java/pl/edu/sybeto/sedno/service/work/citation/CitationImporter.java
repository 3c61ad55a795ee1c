/*
 * Defines the contract for one citation format. An importer parses a citation list into a new
 * import for the importing user, converts a single citation string into a work DTO, and reports
 * the format it handles so CitationImporterFactory can select it.
 */
package pl.edu.sybeto.sedno.service.work.citation;

import pl.edu.sybeto.sedno.model.CitationWorkDTO;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.citation.CitationImport;
import pl.edu.sybeto.sedno.services.work.citation.CitationParseException;

/**
 * Interfejs dla klas obsługujących import parsowanie poszczególnych formatów
 * cytowań.
 * 
 */
public interface CitationImporter {

    public CitationImport importCitationList(String citationList, SednoUser importer) throws CitationParseException;

    public CitationWorkDTO convertToWork(String citation) throws CitationParseException;

    public CitationImport.CitationFormat getCitationFormat();
}
