package pl.edu.sybeto.sedno.common.synchronizer;

/**
 * Just indicates that one of the task wasn't completed due to too long queue.
 */

public class KickedOffException extends Exception{
    
    /**
     * Checked, so every caller of TaskSynchronizer.execute must handle a dropped task.
     */
    public KickedOffException(String message) {
        super(message);
    }
}
