/*
 * Serializable holder for a list of candidate search results, fixed at construction.
 */
package pl.edu.sybeto.sedno.services;

import java.io.Serializable;
import java.util.List;

public class CandidateSearchResults implements Serializable{
	private final List<Candidate> candidates;
	
	/**
	 * Keeps the caller's list itself, so later changes to it show through getCandidates.
	 */
	public CandidateSearchResults(List<Candidate> candidates){
		this.candidates = candidates;
	}

	public List<Candidate> getCandidates() {
		return candidates;
	}
}
