package pl.edu.sybeto.sedno.service.candidate;

/**
 * An element of the queue that is a normal data object, not the termination mark
 * 
 * @param <T> is type of a data packet that can be passed through the queue
 */
public class QueueElementPayload<T> implements QueueElement<T> {
    
    private final T data;
    
    /**
     * Data may be null, so consumers must check isTerminating rather than test for null to find
     * the end.
     */
    public QueueElementPayload(T data) {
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
