/*
 * Holds search criteria for a person's contributions: a person id, three nullable Boolean state
 * flags and a primitive candidate flag. Each of these has a plain getter and setter.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import pl.edu.sybeto.sedno.common.model.DataObject;

public class ContributionDatabaseSearchFilter extends SearchFilter {

	private static final long serialVersionUID = 1L;
	
	/**
	 * All the Boolean wrapper fields stay null until set, and the is-getters return the wrapper.
	 * Callers must therefore check for null before unboxing.
	 */
	private Integer idPerson;		
	private Boolean confirmed;
	private Boolean workChangeInProgress;
	private Boolean workComplete;
	/** Whether the person is one of the contribution's candidates (PersonCandidate) rather than its assigned person. */
	private boolean candidate;
	
	/**
	 * Returns null, so this filter names no required DataObject type.
	 */
	@Override
	public Class<? extends DataObject> getReqType() {
		return null;
	}
	public Integer getIdPerson() {
		return idPerson;
	}
	public Boolean isConfirmed() {
		return confirmed;
	}
	public Boolean isWorkChangeInProgress() {
		return workChangeInProgress;
	}
	public Boolean isWorkComplete() {
		return workComplete;
	}
	
	/**
	 * Being primitive, this flag is false unless setCandidate is called.
	 */
	public boolean isCandidate() {
		return candidate;
	}
	
	public void setIdPerson(Integer idPerson) {
		this.idPerson = idPerson;
	}
	public void setConfirmed(Boolean confirmed) {
		this.confirmed = confirmed;
	}
	public void setWorkChangeInProgress(Boolean workChangeInProgress) {
		this.workChangeInProgress = workChangeInProgress;
	}
	public void setWorkComplete(Boolean workComplete) {
		this.workComplete = workComplete;
	}
	public void setCandidate(boolean candidate) {
		this.candidate = candidate;
	}

}
