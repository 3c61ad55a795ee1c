/*
 * Declares conversions of BibTeX text into either one work DTO or a list of citation import
 * entries.
 */
package pl.edu.sybeto.sedno.services.work.citation;

import java.util.List;

import pl.edu.sybeto.sedno.model.CitationWorkDTO;
import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry;

public interface JavaBibTexParser {

    CitationWorkDTO convertToWork(String bibTex);

    /**
     * Only the list conversion declares CitationParseException, so its callers must handle or
     * rethrow it.
     */
    List<CitationImportEntry> convertToCitationList(String bibTex) throws CitationParseException;

}
