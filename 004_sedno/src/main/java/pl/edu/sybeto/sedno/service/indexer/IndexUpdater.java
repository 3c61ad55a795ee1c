/*
 * Controls a pool of indexing worker threads: sets their count and entity types, starts and stops
 * them, and reports their statistics.
 */
package pl.edu.sybeto.sedno.service.indexer;

import java.util.List;

import pl.edu.sybeto.sedno.common.model.DataObject;

public interface IndexUpdater {
	
	void 			setWorkersCnt(int workersCnt);
	
	void 			fire();
	
	void 			shutDown();
	
	IndexerStatistics getStats();
	
	void 			printStats();
	
	String 			info();
	
	void setIndexableEntities(List<Class<? extends DataObject>> indexableEntities);
	
	List<Class<? extends DataObject>> getIndexableEntities();
	
	
}
