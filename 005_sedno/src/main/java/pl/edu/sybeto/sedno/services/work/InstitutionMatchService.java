/*
 * Declares a contract for matching a work's institutions and for listing candidate institutions
 * for a given institution name.
 */
package pl.edu.sybeto.sedno.services.work;

import java.util.List;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Institution;

public interface InstitutionMatchService {
    int matchInstitutions(Work work);


    List<Institution> calculateCandidates(String institutionName, boolean use12N,
            int maxResultCount);
}
