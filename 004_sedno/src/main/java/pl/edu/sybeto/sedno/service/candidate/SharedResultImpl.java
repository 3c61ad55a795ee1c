/*
 * Keeps one accumulated result of type U that producers fold partial results of type T into and
 * readers fetch. The starting value comes from operator.createNew. Each update replaces the stored
 * value with whatever operator.computeNewVersion returns for the current value and the new part.
 * Readers simply get the last reference assigned.
 */
package pl.edu.sybeto.sedno.service.candidate;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Default implementation of {@link SharedResultUpdater} and
 * {@link SharedResultReader} interfaces.
 * 
 * <p>
 * This implementation serializes {@link #update(Object)} calls with a single
 * lock; {@link #getMostRecentResults()} reads the current result without locking.
 * 
 *
 */
public class SharedResultImpl<T, U> implements SharedResultUpdater<T>, SharedResultReader<U> {

	/**
	 * Maximum wait for the lock, in milliseconds. If other updates hold it longer, update throws a
	 * RuntimeException instead of waiting further.
	 */
	private static final long LOCKING_TIMEOUT_MS = 1000L;

	/**
	 * Volatile, so a reader on another thread sees the reference written by the latest finished
	 * update without taking the lock.
	 */
	private volatile U mostRecentResults;
	
	private final Lock updateLock;
	
	private final SharedResultOperator<T, U> operator;
	
	public SharedResultImpl(SharedResultOperator<T, U> operator) {
		this.operator = operator;
		this.mostRecentResults = operator.createNew();
		this.updateLock = new ReentrantLock();
	}
	
	@Override
	public void update(final T partialSearchResult) throws InterruptedException {
		runUnderLock(updateLock, "updateLock", new Runnable() {
			@Override
			public void run() {
				mostRecentResults = operator.computeNewVersion(mostRecentResults, partialSearchResult);
			}
		});
	}

	@Override
	public U getMostRecentResults() {	
		return mostRecentResults; 
	}
	
    private void runUnderLock(Lock lock, String lockName, Runnable runnable) throws InterruptedException {
    	tryLocking(lock, lockName);
    	
    	try { 
    	   runnable.run();
    	} 
    	finally {
    	   updateLock.unlock();
    	}
    }
    
	private void tryLocking(Lock lock, String lockName) throws InterruptedException {
		// tryLock with a timeout also throws InterruptedException if the waiting thread is
		// interrupted, and update passes that to its caller.
		if (!lock.tryLock(LOCKING_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
    	   throw new RuntimeException("Could not acquire " 
    			   		+ lockName + " lock in " + LOCKING_TIMEOUT_MS + " seconds");
    	}
	}

}
