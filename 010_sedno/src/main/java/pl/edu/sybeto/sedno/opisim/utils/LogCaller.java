package pl.edu.sybeto.sedno.opisim.utils;

import java.util.concurrent.Callable;

/**
 * Executes a given task (represented as a Callable instance) and logs information about its execution
 * (e.g. to application logs).
 */
public interface LogCaller {
    /**
     * Runs the callable, logging its start, its duration and any failure under the context id.
     */
    public <U> U runLogged(MessageContext ctx, Callable<U> callable, String srvName);
}
