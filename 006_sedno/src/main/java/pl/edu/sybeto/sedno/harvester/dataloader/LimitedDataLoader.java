/*
 * Wraps another loader and lets through at most maxNumberOfCalls calls; later calls throw instead
 * of reaching it.
 */
package pl.edu.sybeto.sedno.harvester.dataloader;

import pl.edu.sybeto.sedno.harvester.DataPack;

/**
 * It limits number of available calls to the {@link DataLoader#loadMoarData(Object)} method.
 */
public class LimitedDataLoader<T, U> implements DataLoader<T, U> {
	
	private final DataLoader<T, U>  targetDataLoader;
	
	private int numberOfCalls;
	
	private final int maxNumberOfCalls;
	
	
	public LimitedDataLoader(DataLoader<T, U> targetDataLoader, int maxNumberOfCalls) {
		this.targetDataLoader = targetDataLoader;
		this.numberOfCalls = 0;
		this.maxNumberOfCalls = maxNumberOfCalls;
	}

	@Override
	public DataPack<T> loadMoarData(U designator) {
		
		// Counted before the check, so with a limit of 2 the third call fails, and each rejected
		// call still increments the counter.
		numberOfCalls++;
		if (numberOfCalls > maxNumberOfCalls)
			throw new RuntimeException("Calls limit reached!");
		
		return targetDataLoader.loadMoarData(designator);
	}
}
