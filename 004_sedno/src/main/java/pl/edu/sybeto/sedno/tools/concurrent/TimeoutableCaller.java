package pl.edu.sybeto.sedno.tools.concurrent;

import java.util.concurrent.Callable;

/**
 * Implementations run the task on another thread and wait up to timeoutMs for its result,
 * reporting every failure as an unchecked exception.
 */
public interface TimeoutableCaller {

    /**
     * Executes provided task in a separate Thread with some extra magic around exception handling and thread pooling.
     * All exceptions (even TimeoutException) thrown by '<code>call</code>' are provided as RuntimeException or it's subclass.
     * 
     * @param timeoutMs timeout in milliseconds
     * @param task Callable to execute
     * 
     * @return the value from T computationResult
     */
    public <T> T call(int timeoutMs, Callable<T> task);
}
