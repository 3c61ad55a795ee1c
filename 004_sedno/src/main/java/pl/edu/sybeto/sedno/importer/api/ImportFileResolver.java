/*
 * Interface that maps an import file record to a file.
 */
package pl.edu.sybeto.sedno.importer.api;

import java.io.File;

import pl.edu.sybeto.sedno.model.inter.ImportFile;

public interface ImportFileResolver
{
    File resolve(ImportFile importFile);
}
