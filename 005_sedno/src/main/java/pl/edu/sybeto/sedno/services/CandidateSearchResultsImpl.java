/*
 * Serializable wrapper that returns, as the result of a candidate search, the candidate list it
 * was built with.
 */
package pl.edu.sybeto.sedno.services;

import java.io.Serializable;
import java.util.List;

public class CandidateSearchResultsImpl implements CandidateSearchResults, Serializable {
    
    private final List<Candidate> candidates;
	
	public CandidateSearchResultsImpl(List<Candidate> candidates) {
        super();
        // Keeps the caller's list itself, not a copy.
        this.candidates = candidates;
    }


    @Override
	public List<Candidate> getCandidates() {
		return candidates;
	}

}
