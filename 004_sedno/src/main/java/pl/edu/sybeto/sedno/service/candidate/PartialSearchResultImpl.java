/*
 * Keeps the candidate list given at construction and returns that same list reference without
 * copying it.
 */
package pl.edu.sybeto.sedno.service.candidate;

import java.util.List;

import pl.edu.sybeto.sedno.services.Candidate;

public class PartialSearchResultImpl implements PartialSearchResult {
	private final List<Candidate> candidates;

	public PartialSearchResultImpl(List<Candidate> data) {
		this.candidates = data;
	}

	public List<Candidate> getCandidates() {
		return candidates;
	}


}
