/*
 * Carries two optional criteria for citation import entries, the user who imported them and their
 * status, through plain getters and setters. getReqType returns null rather than a model class.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.model.work.citation.CitationImportEntry;

public class CitationImportEntrySearchFilter extends SearchFilter {
    
    private static final long serialVersionUID = 1L;
    
    
    private SednoUser importer;
    
    private CitationImportEntry.Status status;
    
    public SednoUser getImporter() {
        return importer;
    }
    public CitationImportEntry.Status getStatus() {
        return status;
    }
    
    @Override
    public Class<? extends DataObject> getReqType() {
        return null;
    }
    
    public void setImporter(SednoUser importer) {
        this.importer = importer;
    }
    public void setStatus(CitationImportEntry.Status status) {
        this.status = status;
    }
    
}
