/*
 * Declares the database operations behind incremental indexing: fetching dirty records split
 * across workers by worker id and worker count, stamping records as indexed, and scheduling one
 * record, one object or a whole entity type for reindexing.
 */
package pl.edu.sybeto.sedno.service.indexer;

import java.util.List;

import pl.edu.sybeto.sedno.common.model.DataObject;

public interface IndexUpdateDAO {

	<T extends DataObject> T getNextDirtyRecord(int workerId, int workers, Class<T> entity);

	<T extends DataObject> List<T> getListOfDirtyRecords(int workerId, int workers, Class<T> entity, int numberOfRecords);

	void updateRecordIndexedDate(int id, Class<? extends DataObject> entity);

	void scheduleIndexing(int id, Class<? extends DataObject> entity);

	void scheduleIndexing(DataObject object);

	void scheduleIndexing(Class<? extends DataObject> entity);

	<T extends DataObject> List<Integer> getListOfNextDirtyRecordIds(int workerId, int workers, Class<T> entity, int numberOfRecords);

	void updateListOfRecordsIndexedDate(List<Integer> idList, Class<? extends DataObject> entity);

}
