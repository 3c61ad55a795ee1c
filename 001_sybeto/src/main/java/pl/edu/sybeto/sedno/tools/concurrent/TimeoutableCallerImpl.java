package pl.edu.sybeto.sedno.tools.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

/**
 * Implementation which makes use of ExecutorService.
 * 
 * 
 */
public class TimeoutableCallerImpl implements TimeoutableCaller, DisposableBean {

	private static Logger logger = LoggerFactory.getLogger(TimeoutableCallerImpl.class);
	
	private final ExecutorService executorService;

	/**
	 * Creates a TimeoutableCaller instance with a cached thread pool.
	 * 
	 * @param threadNamePrefix
	 *            name of the threads in the pool
	 */
	public TimeoutableCallerImpl(String threadNamePrefix) {
		executorService = createExecutorService(threadNamePrefix);
		// Pre-started threads let the first calls skip thread creation until idle threads expire
		// under the cached pool's keep-alive.
		initializeThreadPool();
	}

	public <T> T call(int timeoutMs, Callable<T> argument) throws NoRollbackTimeoutException {
		Future<T> future = executorService.submit(argument);
		return processExceptionsNicely(timeoutMs, future);
	}

	public void destroy() throws Exception {
		logger.info("About to shut down thread pool (TimeoutableCaller)...");
		try {
			// Already submitted tasks still run and this does not wait for them, so hung
			// non-daemon threads outlive it.
			executorService.shutdown();
			logger.info("Thread pool (TimeoutableCaller) closed OK");
		}
		catch (Exception e) {
			logger.error("Error while shutting down thread pool (TimeoutableCaller)", e);
		}
	}

	private <T> T processExceptionsNicely(int timeoutMs, Future<T> future) throws NoRollbackTimeoutException {
		try {
			return future.get(timeoutMs, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e) {
			// Restoring the interrupt flag lets code further up the stack see the interruption.
			future.cancel(true);
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
		catch (ExecutionException e) {
			Throwable cause = e.getCause();
			// A failure inside the callable becomes unchecked, so RepeatingCallerImpl does not
			// retry it.
			throw new RuntimeException(cause);
		}
		catch (TimeoutException e) {
			// Interrupts the worker so a task that honours interruption frees its thread; one that
			// ignores it stays blocked.
			future.cancel(true);
			throw new NoRollbackTimeoutException("Remote service call did not complete in " + timeoutMs + " ms", e);
		}
	}

	private void initializeThreadPool() {
		// Run a few no-op runnables to create the threads
		
		// TODO: smarter, based on the pool settings? Or at least remove the magic number
		for (int i = 0; i < 3; i++ ) {
			executorService.submit(new Runnable() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// Ignoring, we just want a newly created thread, not a successful sleep
					}
				}
			});
		}
	}

	private ExecutorService createExecutorService(String threadNamePrefix) {
		ThreadFactory threadFactory = new CustomizedThreadFactory(threadNamePrefix, logger);
		// The cached pool is unbounded and adds a thread whenever none is idle, so callables that
		// hang accumulate threads.
		return Executors.newCachedThreadPool(threadFactory);
		// TODO: what happens if I run out of threads?
	}
}
