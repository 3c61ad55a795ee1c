package pl.edu.sybeto.sedno.service.candidate;

/**
 * The elements of a blocking queue used internally by this component are either 
 * real data, or "terminating elements". The real data is of a certain type; similarly,
 * the "terminating elements" are of a certain type, too: they can be queried
 * about being terminating (always true) or not (always false). And, if 
 * not terminating, the QueueElement should contain an element of type T.
 * 
 *
 */

public interface QueueElement<T> {
	
	/**
	 * Returns null for terminating elements, as TerminatingQueueElement does. Payload elements
	 * return their data.
	 */
	T getData();
	
	/**
	 * Check this before getData; true marks an element with no data.
	 */
	boolean isTerminating();
}
