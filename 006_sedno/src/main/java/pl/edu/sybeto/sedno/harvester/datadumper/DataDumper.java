/*
 * Sink that receives harvested records one at a time.
 */
package pl.edu.sybeto.sedno.harvester.datadumper;

public interface DataDumper<T> {

	public void dump(T record);
	
}
