/*
 * Named import filter returning nothing; any effect goes through the Work or import context.
 */
package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Work;

public interface WorkFilter extends NamedFilter{
	
	public void doFilter(Work work, ImportExecutionContext ictx) throws ImportException; 

}
