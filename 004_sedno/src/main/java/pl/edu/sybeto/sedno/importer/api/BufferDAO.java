/*
 * Interface for the buffer of external works in one import run. It prepares the run and iterates
 * over the run's works. It counts the run's works, errors and imported works, and records a
 * failure or a converted result for each work.
 */
package pl.edu.sybeto.sedno.importer.api;

import java.util.Iterator;

import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.model.ExtWork;
import pl.edu.sybeto.sedno.importer.model.SuperWork;
import pl.edu.sybeto.sedno.model.inter.ImportRun;

public interface BufferDAO 
{
    void before(ImportExecutionContext execCtx, ImportRun importRun);
    
    Iterator<ExtWork> getIterator(ImportRun importRun);

    int countWorksInRun(ImportRun importRun);
    int countErrorsInRun(ImportRun importRun);
    int countImportedInRun(ImportRun importRun);

    /**
     * @param possible null - element by element error.
     */
    void saveError(ExtWork work, ImportException possible);
    void saveSuccess(SuperWork work);
}
