/*
 * Contract that compares a work's institution with a known institution, yielding a classified,
 * scored ComparisonResult.
 */
package pl.edu.sybeto.sedno.services.work;

import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;

public interface InstitutionSimilarityService {

  public ComparisonResult measureSimilarity(WorkInstitution workInstitution, Institution institutesKnown);


}
