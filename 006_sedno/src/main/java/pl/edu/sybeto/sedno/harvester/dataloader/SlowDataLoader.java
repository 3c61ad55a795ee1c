package pl.edu.sybeto.sedno.harvester.dataloader;

import pl.edu.sybeto.sedno.harvester.DataPack;

/**
 * Delays each call to the target loader.
 */
public class SlowDataLoader<T, U> implements DataLoader<T, U> {
	
	private final DataLoader<T, U>  targetDataLoader;
	
	private final int delay;
	
	/**
	 * Constructs delaying data loader.
	 * Delay is in milliseconds.
	 */
	public SlowDataLoader(DataLoader<T, U> targetDataLoader, int delay) {
		this.targetDataLoader = targetDataLoader;
		this.delay = delay;
	}
	
	@Override
	public DataPack<T> loadMoarData(U designator) {
		try {
			// The delay runs before every call. An interrupt only cuts the wait short; the load
			// still runs.
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		
		return targetDataLoader.loadMoarData(designator);
	}
}
