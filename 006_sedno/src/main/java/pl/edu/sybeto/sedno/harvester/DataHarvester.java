/*
 * Contract for fetching the data named by each of a list of designators.
 */
package pl.edu.sybeto.sedno.harvester;

import java.util.List;

public interface DataHarvester<U> {

	public void harvest(List<U> designators);

}
