/*
 * Contract for importing an institution structure from a file path, with USER as the name saves
 * are recorded under.
 */
package pl.edu.sybeto.sedno.importer.institution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.dict.SourceSystem;

public interface InstitutionStructureImporter {

    final Logger logger        = LoggerFactory.getLogger(InstitutionStructureImporter.class);

    final String USER = "admin.console";

    void runImport(String filePath, SourceSystem sourceSystem);

}
