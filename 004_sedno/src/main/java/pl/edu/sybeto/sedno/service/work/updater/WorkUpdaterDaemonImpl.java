/*
 * Runs one update pass over stale articles against the Yadda source. It walks the ids produced by
 * ArticleIterator, calls WorkExtUpdater.updateOneWork for each id, and merges every result into a
 * DaemonStats. bufferSize and updatePeriodInDays must be set through their setters before a run,
 * because they are handed to the iterator when it is created. The asynchronous variant runs the
 * same pass on a named daemon thread.
 */
package pl.edu.sybeto.sedno.service.work.updater;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;

public class WorkUpdaterDaemonImpl implements WorkUpdaterDaemon {
	private Logger logger = LoggerFactory.getLogger(WorkUpdaterDaemonImpl.class);
	
	
	@Autowired
    private DataObjectDAO dataObjectDAO;
	@Autowired
	private WorkExtUpdater workExtUpdater;
	
	
	/**
	 * Both values stay 0 until their setters are called.
	 */
	private int bufferSize;
	private int updatePeriodInDays;
	
	@Override
	public DaemonStats updateArticlesFromYadda() {
		logger.info("---- start updateArticlesFromYadda(user:" + WorkExtUpdater.WORK_EXT_UPDATER_USER_NAME + ", daemon:" + Thread.currentThread().isDaemon() + ") ----");
		DaemonStats stats = new DaemonStats();
		// The settings are captured here, so changing them mid-run does not affect this pass.
		Iterator<Integer> it = new ArticleIterator(dataObjectDAO, bufferSize, updatePeriodInDays);
		int i = 0;
		while (it.hasNext()){
			// Checked before each id, so an interrupt stops the loop between works and returns the
			// partial counts gathered so far.
			if (Thread.currentThread().isInterrupted()){
				logger.warn("updateArticlesFromYadda() interrupted");
				logger.info(stats.toString());
				return stats;
			}
			i++;
			logger.info("-- " + i + ". updating next work ... ");
			// Auto-unboxes the Integer returned by the iterator.
			int idWork = it.next();
			UpdateResult result = workExtUpdater.updateOneWork(idWork, StandardSourceSystem.YADDA);
			stats.merge(result);
		}
		logger.info("---- done updateArticlesFromYadda() ---- ");
		logger.info(stats.toString());
		logger.info(".");
		return stats;
	}
	
	
	@Override
	public void updateArticlesFromYaddaAsynch(){
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				try{
					updateArticlesFromYadda();
				} catch (RuntimeException e) {
					logger.error("workUpdaterDaemon killed by " + e.getClass().getName() + " - " + e.getMessage(), e);
					// Rethrowing after logging ends the thread; the pass stops at the failing work
					// and its stats are lost.
					throw e;
				}
			}
		};
		
		Thread t = new Thread(task);
		t.setName("workUpdaterDaemon");
		// A daemon thread does not keep the JVM alive, so a running pass can be cut off at
		// shutdown.
		t.setDaemon(true);
		t.start();
		
	}
	
	@Override
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	@Override
	public void setUpdatePeriodInDays(int updatePeriodInDays) {
		this.updatePeriodInDays = updatePeriodInDays;
	}
	
	

}
