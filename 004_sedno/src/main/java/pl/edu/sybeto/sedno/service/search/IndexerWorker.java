/*
 * Runs as a daemon thread that indexes dirty records of one entity type in batches. Each pass
 * fetches up to numberOfRecords records through the DAO, passing its worker id and worker count.
 * It indexes them with the search service, then marks them indexed by id, timing both DAO phases
 * and the service call with a Recorder from the shared statistics. The loop ends when a fetch
 * returns nothing, when the thread is interrupted, or at the first exception. The DAO and search
 * service are static, so their setters affect every worker and must run before any worker starts.
 */
package pl.edu.sybeto.sedno.service.search;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.services.search.SearchService;

public class IndexerWorker extends Thread {

	private static final Logger logger = LoggerFactory.getLogger(IndexerWorker.class);

	private int workerId = -1;
	private int workers = -1;

	private IndexerStatistics	stats;

	private static IndexUpdateDAO indexUpdateDAO;
	private static SearchService searchService;
	
	private Class<? extends DataObject> indexableEntity;
	private final int numberOfRecords;

	public IndexerWorker() {
		setDaemon(true);
		// numberOfRecords is final and must be assigned here; id, worker count, stats and entity
		// stay at their defaults.
		this.numberOfRecords=-1;
	}


	public IndexerWorker(int workerId, int workers, IndexerStatistics stats, Class<? extends DataObject> indexableEntity, int numberOfRecords) {
		if (indexableEntity==null)
			throw new IllegalArgumentException("indexableEntity == null");
		
		setDaemon(true);

		this.workerId = workerId;
		this.workers = workers;
		this.stats = stats;
		this.indexableEntity = indexableEntity;
		this.numberOfRecords = numberOfRecords;
	}

	@Override
	public void run() {
		// Both constructors set daemon, so this fires only if setDaemon(false) was called before
		// start.
		if (!isDaemon())
			throw new RuntimeException("IndexerWorker thread should be daemon");

		int cnt = 0;
		while (!isInterrupted()) {
			// A new Recorder per pass, so each batch's time starts before its fetch.
			IndexerStatistics.Recorder recorder = stats.getRecorder();
			int numRec = 0;
			try {
				recorder.daoStart();
				List<? extends DataObject> listOfRecords =
					indexUpdateDAO.getListOfDirtyRecords(workerId,
						                                 workers,
						                                 indexableEntity,
						                                 numberOfRecords);
				recorder.daoEnd();

				// This pass's recorder is never returned, so the final empty fetch leaves the
				// statistics unchanged.
				if (listOfRecords == null || listOfRecords.size() == 0)
					break; //no dirty rows

				// Set before indexing, so a failure during indexing or marking reports the whole
				// batch as errors, while a failure in the fetch reports zero records.
				numRec = listOfRecords.size();

				logger.debug("About to update index for " + numRec + " records");

				recorder.serviceStart();
				searchService.indexList(listOfRecords);
				recorder.serviceEnd();

				// The second DAO phase adds to the same daoTime as the fetch.
				recorder.daoStart();
				List<Integer> identifiers=new ArrayList<Integer>();
                for(DataObject dobj : listOfRecords) {
                    identifiers.add(dobj.getId());
                }
                indexUpdateDAO.updateListOfRecordsIndexedDate(identifiers, this.indexableEntity);
				recorder.daoEnd();
				
				stats.returnRecorderWithSuccess(recorder, numRec);

				cnt += listOfRecords.size();
			} catch (Exception e) {
				logger.error("worker[" + workerId + "] killed by exception: " +
					e.getClass().getName() + " - " + e.getMessage());
				logger.error("", e);
				stats.returnRecorderWithError(recorder, numRec);
				// A single failure stops this worker for good.
				break;
			}
		}

		if (cnt > 0)
			logger.info(cnt + " dataObject(s) indexed in this run");

	}

	/**
	 * Assigns the static field, so the value is shared by all workers.
	 */
	public void setSearchService(SearchService searchService) {
		IndexerWorker.searchService = searchService;
	}

	public void setIndexUpdateDAO(IndexUpdateDAO indexUpdateDAO) {
		IndexerWorker.indexUpdateDAO = indexUpdateDAO;
	}

}
