package pl.edu.sybeto.sedno.service.candidate;

/**
 * A terminating queue element. Contains no data.
 * 
 * @param <T> is type of a data packet that can be passed through the queue
 */
public class QueueElementTerminating<T> implements QueueElement<T> {

    @Override
    public T getData() {
        // Always null. Use isTerminating to tell this mark apart from a payload.
        return null;
    }

    @Override
    public boolean isTerminating() {
        return true;
    }

}
