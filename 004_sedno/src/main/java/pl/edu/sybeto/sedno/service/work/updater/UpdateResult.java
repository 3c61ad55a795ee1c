/*
 * Describes the outcome of updating a single work and is read by DaemonStats.merge. Both
 * constructors are private, so instances come only from the static factories. Each factory sets at
 * most one flag, and noEvent sets none. The two match factories also record the source system and
 * the fetched external Work. updatedFields starts at 0 and is filled in later through its setter.
 */
package pl.edu.sybeto.sedno.service.work.updater;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;

public class UpdateResult {
	private boolean duplicate;
	private boolean extDuplicate;
	private int updatedFields;
	
	private boolean matchedByExternalId;
	private boolean matchedBySimilarity;
	private SourceSystem updatedFrom;

	private boolean externalRepositoryException;

	private Work externalWork;
	
	
	/**
	 * Used only by the two match factories, so only matched results carry a source system.
	 */
	private UpdateResult(SourceSystem extRepository){
		this.updatedFrom = extRepository;
	}
	
	private UpdateResult(){
	}
	
	/**
	 * No flags and null source and work; merge counts it only as processed.
	 */
	public static UpdateResult noEvent(){
		return new UpdateResult();
	}
	
	public static UpdateResult createMatchedByExternalId(SourceSystem extRepository, Work externalWork){
		UpdateResult res = new UpdateResult(extRepository);
		res.matchedByExternalId = true;
		res.externalWork = externalWork;
		return res;
	}
	
	public static UpdateResult createMatchedBySimilarity(SourceSystem extRepository, Work externalWork){
		UpdateResult res = new UpdateResult(extRepository);
		res.matchedBySimilarity = true;
		res.externalWork = externalWork;
		return res;
	}
	
	/**
	 * Built with the no-argument constructor, so getUpdatedFrom returns null for this result.
	 */
	public static UpdateResult createExternalRepositoryException(SourceSystem extRepository){
		UpdateResult res = new UpdateResult();
		res.externalRepositoryException = true;
		return res;
	}

	
	/**
	 * Duplicate results carry no source system or external work.
	 */
	public static UpdateResult duplicate(){
		UpdateResult res = new UpdateResult();
		res.duplicate = true;
		return res;
	}
	
	public static UpdateResult extDuplicate(){
		UpdateResult res = new UpdateResult();
		res.extDuplicate = true;
		return res;
	}
	
	public int getUpdatedFields() {
		return updatedFields;
	}
	
	public boolean isDuplicate() {
		return duplicate;
	}
	
	public boolean isExtDuplicate() {
		return extDuplicate;
	}
	
	public SourceSystem getUpdatedFrom() {
		return updatedFrom;
	}

	public boolean isExternalRepositoryException() {
		return externalRepositoryException;
	}

	public Work getExternalWork() {
		return externalWork;
	}
	
	/**
	 * True for results from either match factory and false for all others.
	 */
	public boolean isMatched(){
		return isMatchedByExternalId() || isMatchedBySimilarity();
	}

	public boolean isMatchedByExternalId() {
		return matchedByExternalId;
	}

	public boolean isMatchedBySimilarity() {
		return matchedBySimilarity;
	}

	/**
	 * The only mutator; merge adds this value to the run total only when the result is matched.
	 */
	public void setUpdatedFields(int updatedFields) {
		this.updatedFields = updatedFields;
	}

	
}
