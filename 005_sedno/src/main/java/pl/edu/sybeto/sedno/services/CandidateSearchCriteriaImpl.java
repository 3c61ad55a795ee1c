/*
 * Serializable holder that gives a candidate search its criteria as the single Work fixed at
 * construction.
 */
package pl.edu.sybeto.sedno.services;

import java.io.Serializable;

import pl.edu.sybeto.sedno.model.Work;

public class CandidateSearchCriteriaImpl implements CandidateSearchCriteria, Serializable {

    private static final long serialVersionUID = 1L;
    
	/**
	 * Final and set once; null is not rejected.
	 */
	private final Work work;
    
	public CandidateSearchCriteriaImpl(Work work) {
        this.work = work;
    }
	
	
	@Override
	public Work getWork() {
		return work;
	}

}
