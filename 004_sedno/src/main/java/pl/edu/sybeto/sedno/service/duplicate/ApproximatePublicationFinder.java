/*
 * Declares the lookup of works whose search score against a candidate reaches a minimum.
 */
package pl.edu.sybeto.sedno.service.duplicate;

import java.util.List;

import pl.edu.sybeto.sedno.model.Work;

/**
 * Finds approximate candidates
 * 
 */
public interface ApproximatePublicationFinder {
	List<ApproximateSearchResult> findCandidates(Work candidate, double minimumScore);
}
