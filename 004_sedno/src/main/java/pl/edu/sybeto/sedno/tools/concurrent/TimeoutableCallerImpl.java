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

import pl.edu.sybeto.sedno.exception.SednoTimeoutException;

/**
 * Executes provided task in a separate Thread and returns value produced by .call() invocation (or rethrows any exception thrown by it).
 * In process exceptions are converted (if necessary) so any exception (even TimeoutException) thrown by '<code>call</code>' is provided as 
 * a RuntimeException (or it's subclass).
 * TimeoutableCallerImpl keeps a pool of threads which can be used again by following call() invocations.
 */
public class TimeoutableCallerImpl implements TimeoutableCaller, DisposableBean {
    
    private static Logger logger = LoggerFactory.getLogger(TimeoutableCallerImpl.class);
    
    private final ExecutorService executorService;
    
    /**
     * Creates TimeoutableCallerImpl. Creates named threads for each task.
     * 
     * @param threadNamePrefix for created threads 
     */
    public TimeoutableCallerImpl(String threadNamePrefix) {
        executorService = createExecutorService(threadNamePrefix);
        // Warms up the pool so that pool threads already exist before the first call arrives.
        initializeThreadPool();
    }

    @Override
    public <T> T call(int timeoutMs, Callable<T> argument) {
        // Never blocks here: the cached pool has no queue, so the task starts at once on an idle
        // or a new thread. The timeout is applied only while waiting for the result.
        Future<T> future = executorService.submit(argument);
        return processExceptionsNicely(timeoutMs, future);
    }
    
    @Override
    public void destroy() throws Exception {
        logger.info("About to shut down thread pool (TimeoutableCaller)...");
        try {
            // shutdown refuses new tasks and lets running ones finish, but it returns without
            // waiting for them.
            executorService.shutdown();
            logger.info("Thread pool (TimeoutableCaller) closed OK");
        } catch (Exception e) {
            logger.error("Error while shutting down thread pool (TimeoutableCaller)", e);
        }
    }

    /**
     * Maps every failure to an unchecked exception. If the waiting thread is interrupted, the task
     * is cancelled, the flag is restored and a RuntimeException is thrown. If the task failed, its
     * RuntimeException is rethrown as is and a checked cause is wrapped. On timeout, the task is
     * cancelled with an interrupt and SednoTimeoutException is thrown.
     */
    private <T> T processExceptionsNicely(int timeoutMs, Future<T> future) {
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            logger.error("InterruptedException catched", e);
            future.cancel(true);
            // Catching InterruptedException clears the flag, so it is set again to let callers
            // further up still see the interrupt.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            logger.error("ExecutionException catched", e);
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            } else {
                throw new RuntimeException(cause);
            }
        } catch (TimeoutException e) {
            logger.error("TimeoutException catched", e);
            // cancel(true) only interrupts the worker. A task that ignores interrupts keeps
            // running and holds its pool thread until it ends.
            future.cancel(true);
            throw new SednoTimeoutException("Remote service call did not complete in " + timeoutMs + " ms");
        }
    }

    private void initializeThreadPool() {
        // Each warm-up task sleeps 500 ms, so all three are busy at once and the cached pool has
        // to create three separate threads.
        for (int i = 0; i < 3; i++) {
            // initialize ThreadPool by running some pause. 
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                }
            });
        }
    }

    private ExecutorService createExecutorService(String threadNamePrefix) {
        ThreadFactory threadFactory = new CustomizedThreadFactory(threadNamePrefix, logger);
        // Idle threads are reused and a new one is created whenever all are busy, so the number of
        // concurrent calls has no cap.
        return Executors.newCachedThreadPool(threadFactory);
    }

}
