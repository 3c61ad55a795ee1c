package pl.edu.sybeto.sedno.service.search;

import java.util.List;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * The INTERFACE of a Data Access Object supporting search engine implementation.
 * 
 * <p>Provides methods to select dirty (freshly modified) records for indexing. A number of
 * parameters is supposed to be specified. See the reference method below for details.</p>
 */
public interface IndexUpdateDAO {
	
	/**
     * Returns (possibly) next record to be re-indexed for a list of records provided.
	 * 
	 * <p>The procedure per specification returns AT MOST ONE RECORD.</p>
	 * 
	 * <p> The returned record should be dirty. It means it has been modified from the last indexing of it.</p>
	 * 
	 * @param entity The entity (of T class) to be considered for indexing
	 * @param workerId Normally, the search system has many independent workers. The worker Id indicates the worker
	 * for which this (possibly) record has to be returned.
	 * @param workers The number of all workers taking into account during the entity search.
	 * @return the record (or {@code null}) to re-index
	 */

	public <T extends DataObject> T getNextDirtyRecord(int workerId, int workers, Class<T> entity);
	
	/**
	 * Returns a list of records to be re-indexed for a list of records provided.
	 *  
	 * <p>The procedure per specification returns AT MOST {@code numberOfRecords} RECORDS.</p>

	 * <p>The returned records should be dirty. It means they have been modified from the last indexing of it.</p>
	 
	 * @param entity The entity (of T class) to be considered for indexing
	 * @param workerId Normally, the search system has many independent workers. The worker Id indicates the worker
	 * for which this (possibly) record has to be returned.
	 * @param workers The number of all workers taking into account during the entity search.
	 * @param numberOfRecords the maximal number of returned records.
	 * @return a list of records (could be empty) to re-index
	 */
	public <T extends DataObject> List<T> getListOfDirtyRecords(int workerId, int workers, Class<T> entity,
			int numberOfRecords);
	
	/**
	 * Marks a record (selected by its id) as re-indexed.
	 * 
	 * <p>
	 * That is, the method is generally called when the record is already indexed and should not be considered if possible.
	 * </p>
	 * 
	 * @param idWork Work entity id
	 */
	public void updateRecordIndexedDate(int idWork, Class<? extends DataObject> entity);


	/**
	 * Marks a list of records (selected by their id) as re-indexed.
	 * 
	 * <p>
	 * That is, the method is generally called when records are already indexed and should not be considered if possible.
	 * </p>
	 * 
	 * @param idList a list of ids of the records that should be marked as freshly indexed
	 */
	void updateListOfRecordsIndexedDate(List<Integer> idList, Class<? extends DataObject> entity);

}
