/*
 * Serves the indexer. It asks IndexUpdateDAO for the ids of records still waiting to be indexed,
 * shared out among workers by worker id and worker count. It loads each of those records through
 * DataObjectDAO and applies InitializeVisitor to it. Afterwards it marks the processed ids as
 * indexed through the DAO, one id at a time. getNextDirtyRecord is the single-record form of
 * getListOfDirtyRecords.
 */
package pl.edu.sybeto.sedno.service.indexer;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.patterns.InitializeVisitor;

/**
 * Manages indexation queue
 * 
 */
public class IndexUpdateServiceImpl implements IndexUpdateService {

	private static final Logger logger = LoggerFactory.getLogger(IndexUpdateServiceImpl.class);
	
	@Autowired
	private IndexUpdateDAO indexUpdateDAO;
	
	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	/** {@inheritDoc} */
	@Override
	public <T extends DataObject> T getNextDirtyRecord(int workerId, int workers, Class<T> entity) {
		// Reuses the list path with a limit of 1 rather than running a separate query.
		List<T> list = getListOfDirtyRecords(workerId, workers, entity, 1);
		
		if (list != null && list.size() != 0){
			// More than one element means the limit of 1 was not kept, so this throws instead of
			// silently taking the first record.
			if (list.size() > 1){
				throw new RuntimeException("Internal error - exactly one record expected");
			}
			
			return list.get(0);
		}
				
		// Null tells the caller that no dirty record is left in this worker's share.
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	public <T extends DataObject> List<T> getListOfDirtyRecords(int workerId, int workers, final Class<T> entity, int numberOfRecords) {
		// Choosing this worker's share of ids happens in the DAO; this method only loads the
		// records it is given.
		List<Integer> dirtyIdentifiers = indexUpdateDAO.getListOfNextDirtyRecordIds(workerId, workers, entity, numberOfRecords);
		if (dirtyIdentifiers.size() > 0) {
			logger.trace("  About to fully load " + dirtyIdentifiers.size() + " records from DB...");
		}
		
		long startTime = System.currentTimeMillis();
		// Ids are mapped in order to entities. Each entity is fetched and then visited by
		// InitializeVisitor, which the log messages treat as fully loading the record.
		List<T> dirtyRecords = FuncTools.mapList(dirtyIdentifiers, new MapFunction<Integer, T>() {

			@Override
			public T apply(Integer id) {
				T record = dataObjectDAO.get(entity, id);
				record.accept(new InitializeVisitor());
				return record;
			}
		});
		
		long endTime = System.currentTimeMillis();
		// The guard skips the log for an empty batch, which would otherwise show a NaN average.
		// For example, 4 records loaded in 10 ms gives an average of 2.5 ms.
		if (dirtyIdentifiers.size() > 0) {
			long totalTime = endTime - startTime;
			float avgTime = (float)totalTime / (float)dirtyIdentifiers.size();
			logger.debug(dirtyIdentifiers.size() + " records fully loaded, total time: " + totalTime + " ms, avg time " + avgTime + " ms");
		}
		
		return dirtyRecords;
	}
	


	/** {@inheritDoc} */
	@Override
	public void updateListOfRecordsIndexedDate(List<Integer> idList, Class<? extends DataObject> entity) {
		// Null or empty input does nothing at all, not even logging.
		if (idList != null && idList.size() > 0) {
			logger.trace("  About to mark " + idList.size() + " records as freshly indexed...");
		
			long startTime = System.currentTimeMillis();
			int errorCounter = 0;
			int okCounter = 0;
			
			for (Integer id: idList){
				// Each id has its own try, so a failure is counted and logged and the loop goes
				// on. Nothing is rethrown, so callers cannot learn of failures from this method.
				try {
					indexUpdateDAO.updateRecordIndexedDate(id, entity);
					okCounter++;
				} catch (Exception e) {
					errorCounter++;					
					logger.error("  Exception catched while marking entity " + id.intValue()  + " of class " + entity.getName() + " as indexed", e);
				}
			}
			
			long endTime = System.currentTimeMillis();
			
			long totalTime = endTime - startTime;
			// The average is taken over all ids, including failed ones. For example, 5 ids in 20
			// ms gives 4.0 ms.
			float avgTime = (float)totalTime / (float)idList.size();
			
			logger.trace("  Finished marking " + idList.size() + " records as indexed, total time: " + (endTime - startTime) + " ms, avg time: " + avgTime + ", ok: " + okCounter + " records, error: " + errorCounter + " records");
		}
	}
	
}
