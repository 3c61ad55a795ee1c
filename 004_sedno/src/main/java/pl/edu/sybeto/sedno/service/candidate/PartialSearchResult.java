/*
 * One batch of candidates that a data source returns.
 */
package pl.edu.sybeto.sedno.service.candidate;

import java.util.List;

import pl.edu.sybeto.sedno.services.Candidate;

public interface PartialSearchResult {
	
	List<Candidate> getCandidates();

}
