/*
 * Contract to list candidate institutions for a name, capped by limit, and to score that name
 * against one institution.
 */
package pl.edu.sybeto.sedno.services.work;

import java.util.List;

import pl.edu.sybeto.sedno.model.opi.Institution;

public interface InstitutionMatcher {
	List<Institution> calculateCandidates(String workInstitutionName, int limit);
	
	double calculateSimilarity(String workInstitutionName, InstitutionDTO institution);

}
