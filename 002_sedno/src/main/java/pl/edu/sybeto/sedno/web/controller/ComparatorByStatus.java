/*
 * Orders import records by a fixed rank of their status: NOTFOUND, then ERROR, CONFLICT, WARNING
 * and OK last.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.sedno.services.ExternalIdentifiersImportService.RecordStatus;
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecordWithPBNName;

public class ComparatorByStatus implements Comparator<ExternalIdentifierRecordWithPBNName> {

	/**
	 * The ranks are spaced by ten, but only their relative order matters to compare.
	 */
	private final Map<RecordStatus, Integer> statuses = new HashMap<RecordStatus, Integer>(); 
	
	public ComparatorByStatus() {
		statuses.put(RecordStatus.NOTFOUND, 10);
		statuses.put(RecordStatus.ERROR, 20);
		statuses.put(RecordStatus.CONFLICT, 30);
		statuses.put(RecordStatus.WARNING, 40);
		statuses.put(RecordStatus.OK, 50);
	}
	
	
	@Override
	public int compare(ExternalIdentifierRecordWithPBNName first, ExternalIdentifierRecordWithPBNName second) {
		Integer firstRank = getInteger(first.getStatus());
		Integer secondRank = getInteger(second.getStatus());
		return firstRank.compareTo(secondRank);
	}

	/**
	 * Null or unmapped statuses get 0 and so sort before NOTFOUND; e.g. null against ERROR
	 * compares 0 with 20 and gives a negative result.
	 */
	private Integer getInteger(RecordStatus status) {
		if (status == null) {
			return 0;
		}
		return statuses.get(status) == null ? 0 : statuses.get(status);
	}
}
