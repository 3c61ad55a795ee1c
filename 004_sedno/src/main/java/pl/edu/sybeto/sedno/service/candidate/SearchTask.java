/*
 * Drains one PublicationDataSource into a bounded blocking queue. run asks the factory for a fresh
 * data source built from the criteria and score threshold. It then pulls partial results in a loop
 * and puts each non-null one into the queue, wrapped as a payload element. The loop ends on the
 * first null result, after maxLoop calls, or when the thread is interrupted. Failures inside the
 * loop are logged rather than thrown, and the data source is closed whenever it is non-null.
 */
package pl.edu.sybeto.sedno.service.candidate;

import java.util.concurrent.ArrayBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.services.CandidateSearchCriteria;

/**
 *	A single search task. 
 *	
 */

public class SearchTask implements Runnable {

	private Logger logger = LoggerFactory.getLogger(SearchTask.class);
	
	/**
	 * Iteration bound used by the first constructor; every call to the data source counts, whether
	 * its result is null or not.
	 */
	private final static int DEFAULT_MAX_LOOP = 1000;
	
	private final int maxLoop;
	
	private final ArrayBlockingQueue<QueueElement<PartialSearchResult>> targetQueue;
	
	private PublicationDataSourceFactory publicationDataSourceFactory;
	
	private final CandidateSearchCriteria candidateSearchCriteria;
	
	private final double scoreThreshold;
	
	public SearchTask(
			ArrayBlockingQueue<QueueElement<PartialSearchResult>> targetQueue, 
			PublicationDataSourceFactory publicationDataSourceFactory,
			CandidateSearchCriteria candidateSearchCriteria,
			double scoreThreshold) {
		
		this.targetQueue = targetQueue;
		this.publicationDataSourceFactory = publicationDataSourceFactory;
		this.candidateSearchCriteria = candidateSearchCriteria;
		this.maxLoop = DEFAULT_MAX_LOOP;
		this.scoreThreshold = scoreThreshold;
	}
	
	public SearchTask(
			ArrayBlockingQueue<QueueElement<PartialSearchResult>> targetQueue, 
			PublicationDataSourceFactory publicationDataSourceFactory,
			CandidateSearchCriteria candidateSearchCriteria,
			int maxLoop,
			double scoreThreshold) {
		
		this.targetQueue = targetQueue;
		this.publicationDataSourceFactory = publicationDataSourceFactory;
		this.candidateSearchCriteria = candidateSearchCriteria;
		this.maxLoop = maxLoop;
		this.scoreThreshold = scoreThreshold;
	}
	



	@Override
	public void run() {
		logger.debug("Search task starting");
		
		// Created before the try block, so an exception thrown by the factory leaves run directly,
		// and there is nothing to close.
		PublicationDataSource dataSource = publicationDataSourceFactory.getInitializedDataSource(candidateSearchCriteria, scoreThreshold);
		 
		try {
			// Counts data source calls. With maxLoop 1000, the loop ends right after the 1000th
			// call even if results keep coming, and a maxLoop of zero or less still allows one
			// call.
			int safety = 0;
			while (true) {
				PartialSearchResult partialResult = dataSource.getNextPartialSearchResult();
				
				//QUESTION - should we check for an empty list being returned by dataSource?
				if (partialResult != null) {
					logger.debug("dataSource returned NOT-NULL partial result");
					// put blocks while the queue is full. An interrupt during that wait throws
					// InterruptedException, which ends the loop through the catch below.
					targetQueue.put(new PayloadQueueElement<PartialSearchResult>(partialResult));
				}
				else {
					logger.debug("dataSource returned NULL partial result");
				}
				
				safety++;
				
				//there are three exit conditions for this loop.
				//1. The dataSource doesn't return any further data
				//2. The safety counter reaches maxLoop
				//3. We have been interrupted (by someone else) while possibly waiting on targetQueue.put(...) 
				if ((partialResult != null) && (safety < maxLoop) && ( !Thread.currentThread().isInterrupted())) {
					continue;
				}
				
				//if the loop didn't exit normally 
				if (safety >= maxLoop) {
					logger.error("Probable error in candidate search component: the main loop in SearchTask executed more than " + maxLoop + " times, exiting");
				}
				 
				if (Thread.currentThread().isInterrupted()) {
					logger.debug("Current thread has the interrupted flag set, finishing normally.");
				}
				
				logger.debug("Search task loop finishes.");
				break;
	
			}
		}
		catch (InterruptedException e) {
			// run returns after logging, and nothing is rethrown to the thread's owner.
			logger.info("InterruptedException catched, finishing");
		}
		catch (Exception e) {
			// Any other failure from the data source or the queue is logged and ends the task
			// without reaching the caller.
			logger.error("Exception catched", e);
		}
		finally {
			if (dataSource != null) {
				try {
					// Errors while closing are logged on their own, so they cannot replace or hide
					// the outcome of the loop.
					dataSource.close();
				} catch (Exception e) {
					logger.error("Error while closing dataSource", e);
				}
			}
		}
	}

}
