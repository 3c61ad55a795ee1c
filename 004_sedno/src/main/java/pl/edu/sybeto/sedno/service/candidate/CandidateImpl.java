/*
 * Pairs a matched Work with its score and records where the match came from. The two-argument
 * constructor marks it as stored in Sedno with no external name, while the three-argument one
 * marks it as external and keeps the given system name.
 */
package pl.edu.sybeto.sedno.service.candidate;

import java.io.Serializable;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.Candidate;

public class CandidateImpl implements Candidate, Serializable {
	private static final long serialVersionUID = 1L;
	
	private final Work work;
	
	private final double score;

	/**
	 * Fixed at construction and set to true only by the two-argument constructor.
	 */
	private final boolean storedInSedno; 
	
	/**
	 * Always null when storedInSedno is true, so check the flag before relying on this name.
	 */
	private final String externalSystemName;

	// kandydat zapisany w Sedno
	public CandidateImpl(Work work, double score) {
		this.work = work;
		this.score = score;
		this.storedInSedno = true;
		this.externalSystemName = null;
	}

	// kandydat pochodzący z systemu zewnętrznego
	public CandidateImpl(Work work, double score, String externalSystemName) {
		this.work = work;
		this.score = score;
		this.storedInSedno = false;
		this.externalSystemName = externalSystemName;
	}
	

	@Override
	public Work getWork() {
		return work;
	}

	@Override
	public double getScore() {
		return score;
	}
	
	public boolean isStoredInSedno(){
		return storedInSedno; 
	}
	
	public String getExternalSystemName(){
		return externalSystemName;
	}
}
