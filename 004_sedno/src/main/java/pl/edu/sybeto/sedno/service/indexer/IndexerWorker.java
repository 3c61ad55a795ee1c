/*
 * Runs rounds until one finds no dirty records, an exception occurs or the thread is interrupted,
 * then ends so its slot can be refilled. Each round fetches up to the batch size from this
 * worker's share, indexes the records through SearchService, and only then stamps them as indexed,
 * timing both phases in a stats recorder. The DAO and the search service are static and shared by
 * all workers, so their setters, called on any instance, must run before any worker starts.
 */
package pl.edu.sybeto.sedno.service.indexer;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.services.search.SearchService;

/**
 * Wątek uruchamiany przez IndexUpdaterImpl. 
 * Pobiera porcje nieaktualnych rekordów jednego typu, indeksuje je i oznacza jako zaindeksowane.
 */

public class IndexerWorker extends Thread {

	private final static Logger logger = LoggerFactory.getLogger(IndexerWorker.class);
	
	private int workerId = -1;
	private int entityWorkerId = -1;
	private int entityWorkers = -1;
	private IndexerStatistics stats;
	
	private static IndexUpdateDAO indexUpdateDAO;
	private static SearchService searchService;
	
	private Class<? extends DataObject> indexableEntity;
	
	private final int numberOfRecordsInOneRound;


	/**
	 * Leaves the batch size and ids at -1 and stats and entity null, so only the static setters
	 * are usable on such an instance.
	 */
	public IndexerWorker() {
		setDaemon(true);
		numberOfRecordsInOneRound = -1;
	}
	
	public IndexerWorker(int entityWorkerId,
				 int entityWorkers,
				 // nb. workerId jest używany do zliczania zaindeksowanych rekordów per wątek
				 int workerId,
				 IndexerStatistics stats,
				 Class<? extends DataObject> indexableEntity,
				 int numberOfRecords
				 ) {
		
		if (indexableEntity==null) throw new IllegalArgumentException("indexableEntity == null");
		setDaemon(true);
		this.entityWorkerId = entityWorkerId;
		this.entityWorkers = entityWorkers;
		this.workerId = workerId;
		this.stats = stats;
		this.indexableEntity = indexableEntity;
		numberOfRecordsInOneRound = numberOfRecords;
	}
	
	@Override
	public void run() {
		
		// Both constructors set daemon status; the check stops a thread that would otherwise keep
		// the JVM alive at exit.
		if (!isDaemon()) throw new RuntimeException("IndexerWorker thread should be daemon");
		
		int cnt = 0;
		while (!isInterrupted()) {
			IndexerStatistics.Recorder recorder = stats.getRecorder();
	    	int numRec = 0; 
			try {
				recorder.daoStart();
				List<? extends DataObject> listOfRecords = indexUpdateDAO.getListOfDirtyRecords(entityWorkerId, entityWorkers, indexableEntity, numberOfRecordsInOneRound);
				recorder.daoEnd();
				if (listOfRecords==null || listOfRecords.size()==0) break;
				numRec = listOfRecords.size();
			    logger.debug("About to update index for " + numRec + " records");
			    recorder.serviceStart();
			    searchService.indexList(listOfRecords);
			    recorder.serviceEnd();
			    
			    
			    recorder.daoStart();
			    List<Integer> identifiers = new ArrayList<>();
			    for (DataObject dobj : listOfRecords) {
			    	identifiers.add(dobj.getId());
			    }
				indexUpdateDAO.updateListOfRecordsIndexedDate(identifiers, indexableEntity);
				
				recorder.daoEnd();
			    stats.returnRecorderWithSuccess(recorder,numRec,workerId);
			    cnt+=listOfRecords.size();
			    
			} catch (Exception e) {
				logger.error("worker["+workerId+"] killed by exception: " + e.getClass().getName() + " - " + e.getMessage());
				logger.error("",e);		
				// numRec is still 0 if fetching failed, so then only times are recorded. The
				// thread then ends and the next fire() starts a replacement.
				stats.returnRecorderWithError(recorder,numRec);
				break;
			}
		}
		if (cnt>0) logger.info(cnt + " dataObject(s) indexed in this run");
	}

	public void setSearchService(SearchService ss) {
		IndexerWorker.searchService = ss;
	}

	public void setIndexUpdateDAO(IndexUpdateDAO indexUpdateDAO) {
		IndexerWorker.indexUpdateDAO = indexUpdateDAO;
	}
}
