/*
 * Result of one load: its records, or a signal that the request must be split.
 */
package pl.edu.sybeto.sedno.harvester;

import java.util.List;

public interface DataPack<T> {

	public boolean evenMoarData();

	public List<T> getData();

}
