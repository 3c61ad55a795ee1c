/*
 * Named import filter that returns a Work, so it may hand back another instance.
 */
package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Work;

public interface WorkDeduplicateFilter extends NamedFilter {
	
	public Work doFilter(Work work, ImportExecutionContext ictx) throws ImportException;
}
