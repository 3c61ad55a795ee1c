package pl.edu.sybeto.sedno.harvester.iterating;

/**
 * Takes list of identifiers (T), load details and pass them to dumper (U) 
 * We assume that every identifier results in one element of details, so 
 * we don't have lists of details.
 * 
 *
 */
public interface IteratingEngine {
	/**
	 * Consumes the identifier source to its end, loading and dumping each element.
	 */
	void run();
}
