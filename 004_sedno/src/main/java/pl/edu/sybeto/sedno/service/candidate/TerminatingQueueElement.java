/*
 * Marker element with no data: it always reports terminating and returns null.
 */
package pl.edu.sybeto.sedno.service.candidate;

public class TerminatingQueueElement<T> implements QueueElement<T> {
	
	@Override
	public T getData() {
		return null;
	}

	@Override
	public boolean isTerminating() {
		return true;
	}
}
