package pl.edu.sybeto.sedno.importer.api;

import pl.edu.sybeto.sedno.model.Work;

/**
 * Klasa do zmiany id osoby lub instytucji NUKAT na nasze
 *
 */
public interface WorkWithNUKATIdImporter {


    /**
     * Zamiana OPIPersonId na PBNPersonId
     *
     * @param work praca które autorzy będę mieli zmieniane Id
     */
    Work changeOPIPersonIdToPBNPersonId(Work work);

    /**
     * Zamiana OPIInstitutionId na PBNInstitutionId
     *
     * @param work praca której jednostka będzie miała zmieniane Id'
     */
    Work changeOPIInstitutionIdToPBNInstitutionId(Work work);
}
