/*
 * Loads and saves citation import entries through the shared DAO. Loading fetches the entry by id
 * and calls initialize on it before returning it. Saving is a plain saveOrUpdate.
 */
package pl.edu.sybeto.sedno.service.work.citation;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry;
import pl.edu.sybeto.sedno.services.work.citation.CitationImportEntryRepository;

/**
 * Repozytorium elementów importu cytowań.
 * 
 *
 */
public class CitationImportEntryRepositoryImpl implements CitationImportEntryRepository {
    
    @Autowired
    private DataObjectDAO dataObjectDAO;

    public CitationImportEntry getInitializedCitationImportEntry(int citationImportEntryId) {
        CitationImportEntry citationImportEntry = dataObjectDAO.get(CitationImportEntry.class, citationImportEntryId);
        citationImportEntry.initialize();
        return citationImportEntry;
    }
    
    public void saveCitationImportEntry(CitationImportEntry citationImportEntry) {
        // The same call handles both new and existing entries.
        dataObjectDAO.saveOrUpdate(citationImportEntry);
    }
    
}
