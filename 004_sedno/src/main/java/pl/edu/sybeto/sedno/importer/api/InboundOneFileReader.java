package pl.edu.sybeto.sedno.importer.api;

import java.io.File;
import java.util.Set;

import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.ImportFormat;
import pl.edu.sybeto.sedno.model.inter.ImportRun;

/**
 * Reads a single file loading the content to given import run.
 */
public interface InboundOneFileReader
{
    /**
     * Has access to {@link ImportRun} database record
     * @return count of works imported
     */
    int readOneFile(File inboundFile, SourceSystem sourceSystem, ImportRun importRun);

    /**
     * The formats this reader accepts, used to match a reader to a source's import format.
     */
    Set<ImportFormat> getImportFormats();
}
