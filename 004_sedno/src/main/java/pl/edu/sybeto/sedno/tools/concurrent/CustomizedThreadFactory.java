/*
 * Creates threads whose names are a fixed prefix plus a running number and writes one debug log
 * line for each new thread, so that pools built on it get readable thread names.
 */
package pl.edu.sybeto.sedno.tools.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Customized {@link ThreadFactory}: it produces only one line of log about each new Thread with meaningful thread name. 
 */
public class CustomizedThreadFactory implements ThreadFactory {
    /**
     * Starts at 1 and is read with getAndIncrement, so concurrent newThread calls still get
     * distinct numbers; for example, prefix "pool" gives "pool-1", then "pool-2".
     */
    private AtomicInteger counter = new AtomicInteger(1);
    private final String threadNamePrefix;
    private final Logger logger;

    public CustomizedThreadFactory(String threadNamePrefix, String loggerName) {
        this.threadNamePrefix = threadNamePrefix;
        this.logger = LoggerFactory.getLogger(loggerName);
    }
    
    public CustomizedThreadFactory(String threadNamePrefix, Logger logger) {
        this.threadNamePrefix = threadNamePrefix;
        this.logger = logger;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String threadName = threadNamePrefix + "-" + counter.getAndIncrement();
        // The second constructor can receive a null logger; in that case the thread is still
        // created, only without the log line.
        if (logger != null)
        	logger.debug("Creating new thread: " + threadName);
        // Daemon status and priority are not set here, so the new Thread takes them from the
        // thread that calls newThread.
        Thread thread = new Thread(runnable, threadName);
        return thread;
    }
    
}
