package pl.edu.sybeto.sedno.service.indexer;

import java.util.List;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Manages indexation queue
 * 
 */
public interface IndexUpdateService { 
	
	/** Finds next unindexed (changed) record in DB. Workers and workerId parameters helps to divide records
	 * across different workers (indexers)
	 * @param workers
	 * @param workerId
	 * @return
	 */
	public <T extends DataObject> T getNextDirtyRecord(int workerId, int workers, Class<T> entity);

	/** Finds next unindexed (changed) records in DB. Workers and workerId parameters helps to divide records
	 * across different workers (indexers)
	 * @param workers
	 * @param workerId
	 * @return
	 */
	public <T extends DataObject> List<T> getListOfDirtyRecords(int workerId, int workers, Class<T> entity, int numberOfRecords);

	
	/** Updates indexed date in a given table for these IDs
	 * @param idList
	 * @param entity
	 */
	public void updateListOfRecordsIndexedDate(List<Integer> idList, Class<? extends DataObject> entity);
	
	
	
}
