/*
 * Declares two operations that relate a Work or an affiliation string to Institution records,
 * without implementing them.
 */
package pl.edu.sybeto.sedno.services.work;

import java.util.List;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Institution;

public interface WorkMatchAdapter {

	int matchInstitutions(Work plainWork);
    
    List<Institution> calculateCandidates(String affiliationString);
}
