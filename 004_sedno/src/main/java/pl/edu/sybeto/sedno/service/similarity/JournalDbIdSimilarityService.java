package pl.edu.sybeto.sedno.service.similarity;

import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * This similarity service compares the DB IDs of journals; it returns 1,0 or null, but never a partial similarity
 * 
 */
public class JournalDbIdSimilarityService implements SimilarityService<Journal, Journal> {
	
	private final AuxIntComparator auxComparator = new AuxIntComparator();

	@Override
	public Double measureSimilarity(Journal a, Journal b) {
		// Both journals must be non-null. The result is 1, 0 or null, as in AuxIntComparator.
		return auxComparator.measureSimilarity(a.getId(), b.getId());
	}
	
	
	
}
