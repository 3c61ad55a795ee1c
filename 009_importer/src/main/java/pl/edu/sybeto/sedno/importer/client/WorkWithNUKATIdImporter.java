/*
 * Declares the two id-rewriting steps for an imported work, each returning the work.
 */
package pl.edu.sybeto.sedno.importer.client;

import pl.edu.sybeto.sedno.model.Work;

public interface WorkWithNUKATIdImporter {

    Work changeOPIPersonIdToPBNPersonId(Work work);

    Work changeOPIInstitutionIdToPBNInstitutionId(Work work);
}
