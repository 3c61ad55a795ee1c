/*
 * Queue element that carries one data item and never reports itself as terminating.
 */
package pl.edu.sybeto.sedno.service.candidate;

public class PayloadQueueElement<T> implements QueueElement<T> {
	private final T data;
	
	public PayloadQueueElement(T data) {
		this.data = data;
	}

	@Override
	public T getData() {
		return data;
	}

	@Override
	public boolean isTerminating() {
		return false;
	}
}
