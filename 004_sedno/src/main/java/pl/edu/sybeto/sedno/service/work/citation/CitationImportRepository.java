/*
 * Declares storage for citation imports: persisting a new import, and finding entries whose
 * citation text hash matches and whose status is not rejected.
 */
package pl.edu.sybeto.sedno.service.work.citation;

import java.util.List;

import pl.edu.sybeto.sedno.model.work.citation.CitationImport;
import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry;

/**
 * Repozytorium importowanych plików cytowań.
 * 
 *
 */
public interface CitationImportRepository {

    void createNewImport(CitationImport newImport);
    
    List<CitationImportEntry> loadUnrejectedByHash(String citationTextHash);
}
