/*
 * Interface that lists the inbound files to import for an execution context.
 */
package pl.edu.sybeto.sedno.importer.api;

import java.io.File;
import java.util.List;

import pl.edu.sybeto.sedno.dto.ImportExecutionContext;

public interface InboundFilesProvider {
	List<File> getAll(ImportExecutionContext execCtx);

}
