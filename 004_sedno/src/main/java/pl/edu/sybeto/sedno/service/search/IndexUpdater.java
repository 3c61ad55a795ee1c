package pl.edu.sybeto.sedno.service.search;

import java.util.List;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * The interface of the search index maintenance agent.
 * 
 * <p>Accepts a list of indexable entities, as well as parameters to organize workers.</p>
 * 
 * <p>Note that, to get all records of a specific entity indexed, a number of workers should be allocated for it. The
 * method defining the overall number of workers allows to get the list of all already created workers. A subset of
 * this pool is supposed to be assigned to index records of a specific entity. This subset is maintained 
 * automatically assuming that each next iteration (see {@link IndexUpdater#fire()} next worker is assigned 
 * to the next entity from the list.</p> 
 * 
 */
public interface IndexUpdater {

	/**
	 * Sets the number of parallel animators that will work for different entities simultaneously.
	 * 
	 * @param workersCnt the number of requested workers
	 */
	public void setWorkersCnt(int workersCnt);
	
	/**
	 * Runs a single scan for dirty records.
	 */
	public void fire();

	/**
	 * Sets the 'disabled' attribute describing whether the scanner is disabled or not.
	 * 
	 * @param disabled if set to {@code true} then no new search animator is created
	 */
	public void setDisabled(boolean disabled);

	/**
	 * Returns {@code true} if search is disabled, {@code false} otherwise. 
	 * 
	 * @return 
	 */
	public boolean isDisabled();

	/**
	 * Returns the stats of the index update.
	 * 
	 * @return
	 */
	public IndexerStatistics getStats();

	/** 
	 * Write to logs full statistics. */
	public void printStats();
	
	/**
	 * Returns a String representation of the update system. 
	 * 
	 * <p>The String representation provides information about the statistics and 
	 * a list of workers and the entities that they are/have been processing.</p>
	 * 
	 * @return a String with debug info
	 */
	public String info();
	
	
	/**
	 * Removes all current indexable entities and sets new ones (it should be a new List!).
	 * 
	 * @param indexableEntities
	 */
	public void setIndexableEntities(List<Class<? extends DataObject>> indexableEntities);
	
	/**
	 * Returns the current list of indexable entities.
	 * 
	 * @return
	 */
	public List<Class<? extends DataObject>> getIndexableEntities();
}
