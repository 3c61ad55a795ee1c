/*
 * Keeps a fixed array of worker threads and refills it on each fire() call, starting a new
 * IndexerWorker in every slot that is empty or whose thread has ended. Slot i indexes entity i mod
 * n of the n indexable entities and takes share i / n of that entity's rows, out of workersCnt / n
 * shares. The worker count, entity list and batch size must be set before afterPropertiesSet,
 * which sizes the slot array and the shared statistics. destroy interrupts live threads without
 * waiting for them.
 */
package pl.edu.sybeto.sedno.service.indexer;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

import pl.edu.sybeto.sedno.common.model.DataObject;

public class IndexUpdaterImpl implements IndexUpdater, InitializingBean, DisposableBean {
	
	private static final Logger logger = LoggerFactory.getLogger(IndexUpdaterImpl.class);
	
	/**
	 * Counts fire() calls; every 100th call logs the slot table even when all slots were
	 * restarted.
	 */
	private int counter;
	
	// workersCnt/indexableEntities.size()  - nb. liczba wątków obsługujących każdy z typów rekordów 
	private int workersCnt = 1;

	private IndexerStatistics stats;

	private IndexerWorker[] slots; 
	
	private List<Class<? extends DataObject>> indexableEntities;
	
	/**
	 * Batch size passed to each new worker as the number of records fetched per round.
	 */
	private int numberOfRecords = 100;

	public IndexerStatistics getStats() {
		return stats;
	}
	
	public void printStats() {
		StringBuffer buf = new StringBuffer();
		buf.append("\n");
		stats.printStatsTo(buf);
		logger.info(buf.toString());
	}
	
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
	
	
	public void afterPropertiesSet() throws Exception {
		logger.info("Initializing IndexUpdater, number of workers: " + workersCnt);
		slots = new IndexerWorker[workersCnt];
		stats = new IndexerStatistics(workersCnt);
	}
	
	public void shutDown() {
		try {
			destroy();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public void destroy() throws Exception {
		int running = getRunningWorkersCnt();
		logger.info("Shutting down IndexUpdater : "+running+" running worker(s) to kill");
		if (running > 0) {
			StringBuffer buf = new StringBuffer();
			printWorkers(buf);
			logger.info(buf.toString());
			for (int i=0; i < workersCnt; i++) {
				if (isWorkerRunning(i)) {
					logger.info(".. destroying thread " + slots[i].getName());
					// This only interrupts: a worker checks its interrupted flag before each
					// round, and destroy returns without joining the threads.
					slots[i].interrupt();
				} 
			}
		}
	}
	
	private int getRunningWorkersCnt() {
		int c = 0;
		for (int i=0; i < workersCnt; i++) {
			if (isWorkerRunning(i)) {
				c++;
			}
		};
		return c;
	}

	private boolean isWorkerRunning(int workerId) {
		Thread.State state = getWorkerState(workerId);
		// An empty slot counts as not running, while a thread created but not yet started (NEW)
		// counts as running.
		return state == null ? false : !state.equals(Thread.State.TERMINATED);
	}

	@Override
	public void fire() {
		counter++;
		boolean showLog = false;
		
		// Each entity needs the same number of workers. With 4 workers and 2 entities, slots 0 and
		// 2 serve the first entity as shares 0 and 1 of 2, and slots 1 and 3 serve the second.
		if (workersCnt%indexableEntities.size() != 0) throw new IllegalArgumentException("fire(): workersCnt % indexableEntities.size() != 0");
		
		StringBuffer buf = new StringBuffer();
		buf.append(counter+". fire() - checking workers slots ...\n");
		printWorkers(buf);

		int started=0;
		for (int i=0; i < workersCnt; i++) {
			if (slots[i] == null || getWorkerState(i) == Thread.State.TERMINATED) {
				IndexerWorker worker = new IndexerWorker(getEntityWorkerId(i), getEntityWorkersCnt(i), i, stats, getEntityCircular(i), numberOfRecords);
				worker.setName(worker.getClass().getSimpleName() + "_thread-" + i);
				worker.start();
				slots[i] = worker;
				started++;
			}
		}
		
		// The log is printed whenever at least one slot was still busy, that is, when not every
		// slot needed a new thread.
		if (started!=workersCnt) showLog = true;
		
		if (started<=0) {
			buf.append("no free worker slot\n");
		} 
		
		stats.printStatsTo(buf);
		if (showLog || counter%100==0) logger.info(buf.toString());
	}

	private int getEntityWorkersCnt(int workerId) {
		return workersCnt/indexableEntities.size();
	}

	private int getEntityWorkerId(int workerId) {
		return workerId/indexableEntities.size();
	}

	private Class<? extends DataObject> getEntityCircular(int workerId) {
		return indexableEntities.get(workerId%indexableEntities.size());
	}

	private void printWorkers(StringBuffer buf) {
		for (int i=0; i < workersCnt; i++) {
			buf.append("[" + i + "] ["+getSlotEntityAsString(i)+"] [" + getSlotStateAsString(i) + "] [" +getSlotIndexedCount(i)+"] \n");
		}
	}	
	
	private Thread.State getWorkerState(int workerId) {
		if (slots[workerId] == null) return null;
		return slots[workerId].getState();
	}
	
	private String getSlotEntityAsString(int workerId) {
		return StringUtils.rightPad(getEntityCircular(workerId).getSimpleName(), 13) + getEntityWorkerId(workerId) + " of " + getEntityWorkersCnt(workerId);
	}

	private String getSlotIndexedCount(int workerId) {
		return StringUtils.rightPad(stats.getSlotOkIndexedCount(workerId)+"", 9);
	}

	private String getSlotStateAsString(int workerId) {
		Thread.State state = getWorkerState(workerId);
		String s = "";
		if (state!=null) {		
			// An ended thread is shown as IDLE since its slot will be refilled on the next fire();
			// an empty slot shows blank.
			s = state.equals(Thread.State.TERMINATED) ? "IDLE" : state.name(); 
		} 
		return StringUtils.rightPad(s, 10);		
	}

	public void setIndexableEntities(List<Class<? extends DataObject>> indexableEntities) {
		this.indexableEntities = indexableEntities;
	}

	public List<Class<? extends DataObject>> getIndexableEntities() {
		return indexableEntities;
	}

	public void setNumberOfRecords(int numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}

}
