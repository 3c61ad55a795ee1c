/*
 * Interface for import steps that are kept in separate transactions. It persists the run and
 * converts the next work taken from an iterator, given the running ImportProcess. It also records
 * error messages through a BufferDAO and deletes a run's inbound works.
 */
package pl.edu.sybeto.sedno.importer.api;

import java.util.Iterator;

import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.model.ExtWork;
import pl.edu.sybeto.sedno.importer.model.SuperWork;
import pl.edu.sybeto.sedno.model.inter.ImportRun;
import pl.edu.sybeto.sedno.services.WorkService;

/**
 * Clas created for import run transactions separation.
 *
 */
public interface ImportProcessTransactions
{
    ImportRun persistImportRun(ImportRun importRun);
    SuperWork processNextWork(Iterator<ExtWork> iterator, ImportExecutionContext execCtx, ImportProcess importProcess)
			throws ImportException;
    void setWorkService(WorkService workService);

    void saveErrorMessage(ImportException ex, BufferDAO bufferDAO);

    void deleteInboundWorks(ImportRun importRun);
}
