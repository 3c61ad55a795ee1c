package pl.edu.sybeto.sedno.harvester.dataloader;

import pl.edu.sybeto.sedno.harvester.DataPack;

/**
 * T is the loaded record type; U selects which part of the data to load.
 */
public interface DataLoader<T, U> {
	
	/**
	 * Loads a part of data defined by some designator, and returns it
	 * in a DataPack.
	 */
	DataPack<T> loadMoarData(U designator);
}
