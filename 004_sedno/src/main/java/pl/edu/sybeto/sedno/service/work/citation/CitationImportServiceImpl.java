/*
 * Provides the service entry points for citation import: importing a raw citation list in a given
 * format, converting one stored entry into a work DTO, and processing or resigning an entry.
 * Format-specific work goes to the importer that CitationImporterFactory picks. Entries are loaded
 * initialized and saved through CitationImportEntryRepository. Each method logs any
 * RuntimeException together with its identifying arguments and then rethrows the same exception.
 */
package pl.edu.sybeto.sedno.service.work.citation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.CitationWorkDTO;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.citation.CitationImport;
import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry;
import pl.edu.sybeto.sedno.services.work.citation.CitationImportEntryRepository;
import pl.edu.sybeto.sedno.services.work.citation.CitationImportService;
import pl.edu.sybeto.sedno.services.work.citation.CitationParseException;

/**
 * Importer citowań.
 * 
 * 
 */

public class CitationImportServiceImpl implements CitationImportService {

    private Logger logger = LoggerFactory.getLogger(CitationImportServiceImpl.class);
    
    @Autowired
    private CitationImporterFactory citationImporterFactory;
    
    @Autowired 
    private CitationImportEntryRepository citationImportEntryRepository;
    
    @Override
    public void resign(int citationImportEntryId) {
        try {
            // The entry is changed in memory by resign and persisted only by the save that
            // follows.
            CitationImportEntry citationEntry = citationImportEntryRepository.getInitializedCitationImportEntry(citationImportEntryId);
            citationEntry.resign();
            citationImportEntryRepository.saveCitationImportEntry(citationEntry);
        } catch (RuntimeException e) {
            logger.error("Exception catched; citationImportEntryId=" + citationImportEntryId, e);
            throw e;
        }

    }
    
    public void process(int citationImportEntryId, Work work) {
        try {
            // Follows the same load, change and save sequence as resign, with process(work) as the
            // change.
            CitationImportEntry citationEntry = citationImportEntryRepository.getInitializedCitationImportEntry(citationImportEntryId);
            citationEntry.process(work);
            citationImportEntryRepository.saveCitationImportEntry(citationEntry);
        } catch (RuntimeException e) {
            logger.error("Exception catched; citationImportEntryId=" + citationImportEntryId + ", work=" + toStr(work), e);
            throw e;
        }
    }
    
    @Override
    public CitationImport importCitationList(String citationList, CitationImport.CitationFormat citationFormat, SednoUser importer)
            throws CitationParseException {
        try {
            // An unsupported format makes the factory throw IllegalArgumentException, which is
            // logged here. A checked CitationParseException passes through without being logged.
            return citationImporterFactory.getImporter(citationFormat).importCitationList(citationList, importer);
        } catch (RuntimeException e) {
            // The whole citation list goes into the log message, so the message grows with the
            // input.
            logger.error("Exception catched; citationList=" + citationList + ", citationFormat=" + citationFormat + ", importer=" + toStr(importer), e);
            throw e;        
        } 
    }

    public CitationWorkDTO convertToWork(int citationImportEntryId) {
        try {
            // The inner try turns a checked CitationParseException into an unchecked
            // SednoSystemException, so the outer catch logs parse failures too.
            try {
                CitationImportEntry citationImportEntry = citationImportEntryRepository.getInitializedCitationImportEntry(citationImportEntryId);
                // The importer is chosen by the format stored on the entry's parent import, not by
                // anything the caller passes in.
                return citationImporterFactory.getImporter(citationImportEntry.getCitationImport().getCitationFormat()).convertToWork(citationImportEntry.getCitationText());
            } catch (CitationParseException cpe) {
                throw new SednoSystemException(cpe);        
            }
        } catch (RuntimeException e) {
            logger.error("Exception catched; citationImportEntryId=" + citationImportEntryId, e);
            throw e;
        }
    }

    
    /**
     * Builds a null-tolerant summary for log messages, so a null argument prints as NULL instead
     * of failing while the log message is built.
     */
    private String toStr(Work work) {
        if (work == null) {
            return "NULL";
        }
        
        // For id 7 and title Foo this gives [work id=7, originalTitle=Foo].
        return "[work id=" + work.getId() + ", originalTitle=" + work.getOriginalTitle() + "]";
    }
    
    private String toStr(SednoUser importer) {
        if (importer == null) {
            return "NULL";
        }
        
        return "[importer id=" + importer.getId() + ", login=" + importer.getLogin() + "]";
    }
    
}
