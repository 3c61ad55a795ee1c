package pl.edu.sybeto.sedno.tools.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Threads are named prefix-1, prefix-2 and so on. The counter is atomic, so concurrent newThread
 * calls never reuse a number.
 */
public class CustomizedThreadFactory implements ThreadFactory {

	private AtomicInteger counter = new AtomicInteger(1);
	private final String threadNamePrefix;
	private final Logger logger;

	/**
	 * 
	 * @param threadNamePrefix
	 * @param loggerName
	 *            name of a logger that will be used by thread factory while
	 *            creating new threads
	 */
	public CustomizedThreadFactory(String threadNamePrefix, String loggerName) {
		this.threadNamePrefix = threadNamePrefix;
		this.logger = LoggerFactory.getLogger(loggerName);
	}

	/**
	 * 
	 * @param threadNamePrefix
	 * @param logger
	 *            used by thread factory while creating new threads
	 */
	public CustomizedThreadFactory(String threadNamePrefix, Logger logger) {
		this.threadNamePrefix = threadNamePrefix;
		this.logger = logger;
	}

	public Thread newThread(Runnable runnable) {
		String threadName = threadNamePrefix + "-" + counter.getAndIncrement();

		// The logger is null when the Logger constructor receives null; creation then goes
		// unlogged.
		if (logger != null) {
			logger.debug("Creating new thread: " + threadName);
		}

		Thread thread = new Thread(runnable, threadName);
		// Non-daemon, so a still-running or hung task keeps the JVM from exiting.
		thread.setDaemon(false);
		return thread;
	}

}
