package pl.edu.sybeto.sedno.service.search;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * The IMPLEMENTATION of the search index maintenance agent.
 * 
 * <p>The agent is designed for parallel indexing (re-indexing) of different entity {@code T} classes.</p>
 * 
 * <p>An open number of workers (each divided into a specific subgroup of all workers managing a 
 * specific amount of entities of a specific entity {@code T} class) is allowed.
 * The number itself is passed into the {@link #setWorkersCnt(int)} method from the configuration
 * file.</p>
 *  
 * <p>Though in general the number of search entities managed by 
 * the Updater (if any) may be any, the current implementation requires the number of workers
 * to be a multiple of the number of entities.</p>
 *  
 * @see pl.edu.sybeto.sedno.service.search.IndexUpdater
 */
public class IndexUpdaterImpl implements IndexUpdater, InitializingBean, DisposableBean {
    private static final Logger logger = LoggerFactory.getLogger(IndexUpdaterImpl.class);
    
    /** The counter is used to print less worker status lines to logs (once in 10 iterations). */
    private int counter;

    /** Default number of indexing workers/thread. */
    private int workersCnt = 1;

    /** The statistics of the indexing. */
    private IndexerStatistics stats; 

    /** The slots to manage and control parallel workers.*/
    private IndexerWorker[] slots;
    
    /** If set to {@code true} the fire method does not start any workers.*/
	private boolean disabled = false;
	
	/** The list of entity classes which have to be indexed.*/
	private List<Class<? extends DataObject>> indexableEntities;
	
	/** How many records are downloaded to memory when the index update is made (i.e., indexed records limit). */
	private int numberOfRecords = 100;
    
	@Override
	public void setDisabled(boolean disabled) {
		// Only stops fire from starting new workers. Threads already running continue.
		this.disabled = disabled;	}
	
	@Override
	public boolean isDisabled() {
		return disabled;	}

	@Override
	public IndexerStatistics getStats() {
		return stats;
	}

	@Override
	public void printStats() {
		StringBuffer buf = new StringBuffer();
		buf.append("\n");
		stats.printStatsTo(buf);
		logger.info(buf.toString());
	}

	@Override
	public String info() {
		StringBuffer buf = new StringBuffer();
		buf.append("workers status:\n");
		printWorkers(buf);
		buf.append("\n");
		stats.printStatsTo(buf);
		return buf.toString();
	}

	
	@Override
	public void setWorkersCnt(int workersCnt) {
		this.workersCnt = workersCnt;
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		logger.info("Initializing IndexUpdater, number of workers: "+workersCnt);
		// slots is sized once here, so workersCnt has to be set before initialization and not
		// raised afterwards.
		slots = new IndexerWorker[workersCnt];
		stats = new IndexerStatistics();
	}

	@Override
	public void destroy() throws Exception {
		int running = getRunningWorkersCnt();
		logger.info("Shutting down IndexUpdater : "+running+" running worker(s) to kill");

		if (running > 0) {
			StringBuffer buf = new StringBuffer();
			printWorkers(buf);
			logger.info(buf.toString());
			for (int i=0; i<workersCnt; i++) {
				if (isWorkerRunning(i)) {
					logger.info(".. destroying thread "+slots[i].getName());
					// Interrupting only asks the thread to stop. destroy does not wait for it to
					// finish.
					slots[i].interrupt();
				}
			}
		}
	}

	private int getRunningWorkersCnt()	{ 
    	int c=0;
    	for (int i=0; i<workersCnt; i++) 
    		if (isWorkerRunning(i)) c++;    	
    	return c;
    }

	private boolean isWorkerRunning(int workerId) {
		Thread.State state = getWorkerState(workerId);
		// A slot that was never filled gives null and counts as not running, just like a
		// terminated thread.
		return state != null && !state.equals(Thread.State.TERMINATED);
	}
	

	@Override
	public void fire() {
		
	    // The counter advances even when disabled, so the every-tenth log counts skipped calls
	    // too.
	    counter++;
	    boolean showLog = false;
	    
		if (disabled) return;
		
		// Each entity gets workersCnt / entities workers. For example, 6 workers and 3 entities
		// gives 2 each. An empty entity list throws ArithmeticException here, and a null list
		// throws NullPointerException.
		if (workersCnt % indexableEntities.size() != 0)
			throw new IllegalArgumentException("fire(): workersCnt % indexableEntities.size() != 0");
		
		StringBuffer buf = new StringBuffer();
		buf.append(counter+". fire() - checking workers slots ...\n");

		printWorkers(buf);
		
		int started = 0;
		for (int i=0; i<workersCnt; i++) {
		    
			// A slot is refilled only when it is empty or its thread has finished, so a slot never
			// has two live threads.
			if ((slots[i]==null) || (getWorkerState(i)==Thread.State.TERMINATED)) {
				// Slot i serves entity i % n as worker i / n of workersCnt / n. With 4 slots and 2
				// entities, slots 0 and 2 are workers 0 and 1 of entity 0, and slots 1 and 3 are
				// workers 0 and 1 of entity 1.
				IndexerWorker worker = new IndexerWorker(getEntityWorkerId(i), 
						getEntityWorkersCnt(i), stats, getEntityCircular(i), numberOfRecords);
				
				worker.setName(worker.getClass().getSimpleName()+"_thread-"+i);
				worker.start();
				slots[i] = worker;
				started++;
			}
		}

		
		// Logs whenever at least one worker from an earlier fire was still running, and otherwise
		// only on every tenth call.
		if (started!=workersCnt) showLog=true;
		
		if (started<=0) buf.append("no free worker slot\n");
		stats.printStatsTo(buf);
		
		if (showLog || counter%10 == 0) logger.info(buf.toString());
	}


	/**
	 * Returns the number of workers allowed for a specific entity.
	 * 
	 * @param workerId
	 * @return the number of animators for the entity associated with the worker
	 */
	private int getEntityWorkersCnt(int workerId) {
		return workersCnt / indexableEntities.size();
	}

	private int getEntityWorkerId(int workerId) {
		return workerId / indexableEntities.size();	}

	/** 
	 * Each next worker is associated with the next entity. 
	 * 
	 **/
	private Class<? extends DataObject> getEntityCircular(int workerId) {
		return indexableEntities.get(workerId % indexableEntities.size());
	}
	

	private void printWorkers(StringBuffer buf) {
        for (int i=0; i<workersCnt; i++) 
        	buf.append("["+i+"] ["+getSlotEntityAsString(i)+"] [" +getSlotStateAsString(i)+"]\n");
    }
    
    private Thread.State getWorkerState(int workerId) {
    	if (slots[workerId] == null) return null;
       	return slots[workerId].getState();
    }
    
    
    private String getSlotEntityAsString(int workerId) {
    	return StringUtils.rightPad(getEntityCircular(workerId).getSimpleName(), 12) + getEntityWorkerId(workerId)+ " of "+ getEntityWorkersCnt(workerId);
    }
    
	private String getSlotStateAsString(int workerId) {
		Thread.State state = getWorkerState(workerId);
		String s = "";
		if (state != null) {
			// A finished thread shows as IDLE because its slot will be refilled on the next fire.
			if (state.equals(Thread.State.TERMINATED)) s = "IDLE";
        	else s = state.name();
        }
		return StringUtils.rightPad(s, 10);
	}

	@Override
	public void setIndexableEntities(List<Class<? extends DataObject>> indexableEntities) {
		// The list is kept by reference. Changing it between fires changes which entity each slot
		// serves.
		this.indexableEntities = indexableEntities;
	}
	
	@Override
	public List<Class<? extends DataObject>> getIndexableEntities() {
		return this.indexableEntities;
	}

	/**
	 * Passed to each new worker. Running workers keep the value they were created with.
	 */
	public void setNumberOfRecords(int numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}

    
}
