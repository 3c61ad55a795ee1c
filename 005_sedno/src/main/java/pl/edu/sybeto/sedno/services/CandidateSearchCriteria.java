/*
 * Holds a Work used as search criteria, either given directly or created from a Work subclass
 * through ReflectionUtil with only its original title set.
 */
package pl.edu.sybeto.sedno.services;

import java.io.Serializable;

import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.model.Work;

/**
 * Work search criteria. Contains a ready to use Work object.
 * 
 */
public class CandidateSearchCriteria implements Serializable {

	private final Work work;
	
	public CandidateSearchCriteria(Work work) {
		this.work = work;
	}

	public CandidateSearchCriteria(String workTitle, Class<? extends Work> workClass) {
	    this.work = ReflectionUtil.invokeConstructor(workClass);
	    // Only the original title is set, so other fields keep whatever values the created
	    // instance starts with.
	    this.work.setOriginalTitle(workTitle);
	}

	public Work getWork() {
		return work;
	}
}
