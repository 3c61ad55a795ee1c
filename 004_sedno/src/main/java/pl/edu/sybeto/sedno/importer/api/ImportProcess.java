/*
 * Interface for the whole import: run takes an execution context and returns the resulting
 * ImportRun. Setters wire in the file provider, the single-file reader, the buffer store and the
 * transaction helper, and converters are looked up by class.
 */
package pl.edu.sybeto.sedno.importer.api;

import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.model.inter.ImportRun;

/**
 * The main import process - since step 1 (reading input files) to finish
 *
 */
public interface ImportProcess
{
    ImportRun run(ImportExecutionContext execCtx);

    void setInboundFilesProvider(InboundFilesProvider inboundFilesProvider);
    void setInboundOneFileReader(InboundOneFileReader inboundOneFileReader);

    void setBufferDAO(BufferDAO bufferDAO);

    WorkConverter getWorkConverter(Class<?> clazz);

    BufferDAO getBufferDAO();

    void setImportProcessTransactions(ImportProcessTransactions importProcessTransactions);
}
