/*
 * Accumulates counters for one updater run. Each UpdateResult passed to merge raises the processed
 * count plus the counters for whichever flags the result carries. toString renders all counters
 * together with the time elapsed since construction. The start time is taken when the object is
 * created, so a fresh instance is needed per run.
 */
package pl.edu.sybeto.sedno.service.work.updater;

import java.util.Date;

import pl.edu.sybeto.sedno.aop.CallStats;

public class DaemonStats {
	private int duplicatesFound;
	private int extDuplicatesFound;
	private int updatedFields;
	private int processedWorks;
	private int updatedWorks;
	private int matchedByExternalId;
	private int matchedBySimilarity;
	/**
	 * Fixed at construction; every elapsed-time figure is measured from here.
	 */
	private long startMillis = new Date().getTime();

	
	private int externalRepositoryExceptions;
	
	/**
	 * A result matched by external id with 4 updated fields adds 1 to processedWorks, 1 to
	 * updatedWorks, 4 to updatedFields and 1 to matchedByExternalId. Field counts are added only
	 * for matched results.
	 */
	public void merge(UpdateResult result){
		processedWorks++;
		if (result.isMatched()){
			updatedWorks++;
			updatedFields += result.getUpdatedFields();
			if (result.isMatchedByExternalId())
				matchedByExternalId++;
			if (result.isMatchedBySimilarity())
				matchedBySimilarity++;
		}
		
		// Exception and duplicate flags are counted regardless of whether the result matched.
		if (result.isExternalRepositoryException())
			externalRepositoryExceptions++;
		
		if (result.isDuplicate())
			duplicatesFound++;
		
		if (result.isExtDuplicate())
			extDuplicatesFound++;
	}
	
	public int getUpdatedFields() {
		return updatedFields;
	}
	
	public int getProcessedWorks() {
		return processedWorks;
	}

	public int getUpdatedWorks() {
		return updatedWorks;
	}

	public int getMatchedByExternalId() {
		return matchedByExternalId;
	}

	public int getMatchedBySimilarity() {
		return matchedBySimilarity;
	}

	/**
	 * Each factory-built result sets at most one match flag, so this sum equals updatedWorks.
	 */
	public int getMatchedCount() {
		return getMatchedByExternalId() + getMatchedBySimilarity();
	}

	/**
	 * Computed at call time, so each toString reports a fresh value.
	 */
	public String getElapsedTimeAsString(){
		long now = new Date().getTime();
		return CallStats.formatMillisPretty(now - startMillis, 1);
	}
	public int getExternalRepositoryExceptions() {
		return externalRepositoryExceptions;
	}
	


	@Override
	public String toString() {
		return "DaemonStats: \n" +
			"processed works :                " + processedWorks + "\n" + 
			"externalRepositoryExceptions :   " + externalRepositoryExceptions + "\n" +
			"updated works :        " + updatedWorks + "\n" + 
			"updated fields :       " + updatedFields + "\n" + 
			"duplicates found :     " + duplicatesFound + "\n" +
			"ext duplicates found : " + extDuplicatesFound + "\n" +
			"matchedByExternalId :  " + matchedByExternalId + "\n" + 
			"matchedBySimilarity :  " + matchedBySimilarity + "\n" + 
			"time elapsed :         " + getElapsedTimeAsString();
	}





}
