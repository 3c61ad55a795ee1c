/*
 * Selects the citation importer for a format from all CitationImporter beans injected as a list.
 */
package pl.edu.sybeto.sedno.service.work.citation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.work.citation.CitationImport;

/**
 * Fabryka serwisów odpowiedzialnych za import różnych typów cytowań.
 * 
 * 
 */

public class CitationImporterFactory {

    @Autowired
    private List<CitationImporter> citationImporters;

    /**
     * A linear search returns the first importer whose getCitationFormat equals the requested
     * format. If two importers share a format, list order decides. If none matches,
     * IllegalArgumentException is thrown.
     */
    public CitationImporter getImporter(CitationImport.CitationFormat citationFormat) {
        for (CitationImporter citationImporter : citationImporters) {
            if (citationImporter.getCitationFormat().equals(citationFormat)) {
                return citationImporter;
            }
        }
        throw new IllegalArgumentException("No citationImporter implementing " + citationFormat + " found!");
    }

}
