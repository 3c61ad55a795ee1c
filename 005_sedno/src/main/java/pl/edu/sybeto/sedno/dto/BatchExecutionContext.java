/*
 * Holds the state for one import run from a source system. The user and the source system are
 * fixed by the constructor, while the external identifiers and the import directory are set later
 * through setters. The three-argument constructor turns on onlySelectedFiles and stores the chosen
 * file list. The two-argument constructor leaves the flag false and the list null, so callers
 * check isOnlySelectedFiles before they read the list. Both constructors pass null as the first
 * argument to ExecutionContext.
 */
package pl.edu.sybeto.sedno.dto;

import java.io.File;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.sedno.model.inter.Identifiers;
import pl.edu.sybeto.sedno.model.inter.ImportFile;
import pl.edu.sybeto.sedno.model.inter.SourceSystem;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Context for a batch import from one source system; no locale is given, so getLocale gives pl_PL.
 */
public class BatchExecutionContext extends ExecutionContext {
    private SourceSystem inSourceSystem;
    
    /**
     * Null until setExternalIdentifiers is called.
     */
    private Map<Integer, Identifiers> externalIdentifiers;
    
    private boolean onlySelectedFiles;
    private List<ImportFile> selectedFilesToImport;
    

    
    /**
     * Null until setImportDirectory is called.
     */
    private File importDirectory;
    
    public BatchExecutionContext(SednoUser user, SourceSystem inSourceSystem) {
        super(null, user);
        this.inSourceSystem = inSourceSystem;
    }
    
    public BatchExecutionContext(SednoUser user, SourceSystem inSourceSystem, List<ImportFile> selectedFilesToImport) {
        super(null, user);
        this.inSourceSystem = inSourceSystem;
        this.onlySelectedFiles = true;
        // The list is stored by reference, so later changes the caller makes to it show up here.
        this.selectedFilesToImport = selectedFilesToImport;
    }
    
    public SourceSystem getInSourceSystem() {
        return inSourceSystem;
    }

    public Map<Integer, Identifiers> getExternalIdentifiers() {
        return externalIdentifiers;
    }

    public void setExternalIdentifiers(Map<Integer, Identifiers> externalIdentifiers) {
        this.externalIdentifiers = externalIdentifiers;
    }
    
    public boolean isOnlySelectedFiles() {
        return onlySelectedFiles;
    }

    public List<ImportFile> getSelectedFilesToImport() {
        return selectedFilesToImport;
    }

    public File getImportDirectory() {
        return importDirectory;
    }

    public void setImportDirectory(File importDirectory) {
        this.importDirectory = importDirectory;
    }
}
