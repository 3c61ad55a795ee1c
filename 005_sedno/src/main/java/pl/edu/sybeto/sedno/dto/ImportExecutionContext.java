/*
 * Per-run state for an import, extending the shared execution context with the source system, the
 * files chosen for import, a local working directory, external identifiers and the current import
 * run. The run starts as null and is attached later with setCurrentImportRun; until then filter
 * statistics requests get a new unattached object. newChangeContext hands out an inner change
 * context that tags changes with the "import" context name. It reads the live source system field
 * when asked for "detail", so it reflects any later setInSourceSystem call.
 */
package pl.edu.sybeto.sedno.dto;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.importer.model.WorkFilterStats;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.ExternalIdentifiers;
import pl.edu.sybeto.sedno.model.inter.ImportFile;
import pl.edu.sybeto.sedno.model.inter.ImportRun;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.NamedFilter;

/**
 * Context of an import process. Can cache the import-specific information.
 * 
 *
 */
public class ImportExecutionContext extends ExecutionContext {

	private SourceSystem inSourceSystem;
	
	private Map<DataObject, ExternalIdentifiers> externalIdentifiers;
	
	private List<ImportFile> selectedFilesToImport;
	
	private String localWorkDir;
	
	private ImportRun currentImportRun;

    public static final String CHANGE_CONTEXT = "import";
	
	/**
	 * The locale is fixed to Polish (pl_PL) here; selectedFilesToImport is left null.
	 */
	public ImportExecutionContext(SednoUser user, SourceSystem inSourceSystem, String localWorkDir) {
		super(new Locale("pl", "PL"), user);
		this.inSourceSystem = inSourceSystem;
		this.localWorkDir = localWorkDir;
	}

	/**
	 * @param user
	 * @param selectedFilesToImport
	 */
	public ImportExecutionContext(SednoUser user, Locale locale, SourceSystem dataSet, List<ImportFile> selectedFilesToImport) {
		// This variant takes the locale from the caller and leaves localWorkDir null.
		super(locale, user);
		this.inSourceSystem = dataSet;
		this.selectedFilesToImport = selectedFilesToImport;
	}

	
	
	public void setInSourceSystem(SourceSystem inSourceSystem) {
        this.inSourceSystem = inSourceSystem;
    }

    public void setCurrentImportRun(ImportRun currentImportRun) {
        this.currentImportRun = currentImportRun;
    }

    public SourceSystem getInSourceSystem() {
		return inSourceSystem;
	}
	
	public String getLocalWorkDir() {
		return localWorkDir;
	}
	
	public Map<DataObject, ExternalIdentifiers> getExternalIdentifiers() {
		return externalIdentifiers;
	}
	
	public void setExternalIdentifiers(Map<DataObject, ExternalIdentifiers> externalIdentifiers) {
		this.externalIdentifiers = externalIdentifiers;
	}
	
	public List<ImportFile> getSelectedFilesToImport() {
		return selectedFilesToImport;
	}
	
	public ImportRun getCurrentImportRun() {
		return currentImportRun;
	}
	
    /**
     * Before a run is set, each call returns a new WorkFilterStats named "mock" that nothing here
     * stores, so counts recorded on it are not kept with any run.
     */
    public WorkFilterStats getFilterStats(NamedFilter namedFilter) {
        if (getCurrentImportRun()==null) {
         // not started yet
            return new WorkFilterStats("mock");
        }
        return getCurrentImportRun().getFilterStats(namedFilter);
    }
    public WorkFilterStats getFilterStats(String filterName) {
        if (getCurrentImportRun()==null) {
             // not started yet
                return new WorkFilterStats("mock");
            }
        return getCurrentImportRun().getFilterStats(filterName);
    }
    
    @Override
	public String toString() {
		return "ImportExecutionContext [inSourceSystem=" + inSourceSystem
				+ ", externalIdentifiers=" + externalIdentifiers
				+ ", selectedFilesToImport=" + selectedFilesToImport
				+ ", localWorkDir=" + localWorkDir + ", currentImportRun="
				+ currentImportRun + "]";
	}




    /**
     * Non-static inner class, so each instance reads the enclosing context's current
     * inSourceSystem at lookup time rather than a copy taken at creation.
     */
    class ImportChangeContext extends ExecutionChangeContext {
        
        ImportChangeContext() {
            super();
        }
        
        /**
         * A null name throws NullPointerException, and names other than "context" and "detail" are
         * answered by the superclass.
         */
        public Optional<String> get(String name) {
            if (name.equals("context")) {
                return Optional.of(CHANGE_CONTEXT);
            }
            if (name.equals("detail")) {
                // Uses the source system's item; throws if inSourceSystem is null.
                return Optional.of(inSourceSystem.getItem());
            }
            return super.get(name);
        }        
    }
    
    /**
     * Returns a new change context on every call, all bound to this import context.
     */
    @Override
    public ChangeContext newChangeContext() {
        return new ImportChangeContext();
    }


	
	
	
}
