/*
 * Contract for loading a citation import entry by its numeric id in initialized form, and for
 * saving one back.
 */
package pl.edu.sybeto.sedno.services.work.citation;

import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry;

public interface CitationImportEntryRepository {
    public CitationImportEntry getInitializedCitationImportEntry(int citationImportEntryId);
    
    public void saveCitationImportEntry(CitationImportEntry citationImportEntry);
}
