/*
 * Pass-through variant of the existing-work filter: it overrides doFilter to return the same work
 * object, so no registry lookup, loading or merging takes place.
 */
package pl.edu.sybeto.sedno.service.work;

import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Work;

/**
 * Default filter. Object is passed
 */

public class EmptyWorkFilter  extends ExistingWorkFilter{

    /**
     * Returns input variable
     */
    @Override
    public Work doFilter(Work objectToFiltr, ExecutionContext ctx) throws ImportException {
        return objectToFiltr;
    }

}
