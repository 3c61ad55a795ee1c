package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Work;

/**
 * This processor should be able to change some data in work like fix wrong data, 
 * remove useless data (some old identifiers etc.)
 * Changes to be performed on Work which is currently imported
 */
public interface PreprocessingWorkFilter {

    /**
     * Callers should continue with the returned Work, since it need not be the instance passed in.
     */
    Work doFilter(Work work, ExecutionContext context) throws ImportException;
}
