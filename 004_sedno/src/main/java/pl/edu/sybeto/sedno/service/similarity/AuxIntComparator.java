/*
 * Compares two integer IDs and returns full or no equality, or null when either ID is zero or
 * negative.
 */
package pl.edu.sybeto.sedno.service.similarity;

import pl.edu.sybeto.sedno.services.SimilarityService;

public class AuxIntComparator {
	
	
	public Double measureSimilarity(int idA, int idB) {
		if (idA > 0 && idB > 0) {
			return idA == idB ? SimilarityService.FULL_EQUALITY : SimilarityService.NO_EQUALITY;
		} else {
			return null;
		}
	}
	

}
