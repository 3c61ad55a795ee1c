package pl.edu.sybeto.sedno.web.common;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.exception.SednoSystemException;

/**
 * Waits for results of tasks run in parallel by the web services. A runtime exception of the task
 * is thrown again as is; other failures become SednoSystemException.
 */
public final class ConcurrentHelper {

    private static final Logger log = LoggerFactory.getLogger(ConcurrentHelper.class);

    private ConcurrentHelper() {
    }

    public static <T> T getFutureResult(Future<T> future) {
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new SednoSystemException(e);
        } catch (ExecutionException e) {
            throw rethrow(e);
        }
    }

    /**
     * Waits at most timeout; when the time is up the task is cancelled (with interruption), the
     * timeoutMessage is logged and null is returned.
     */
    public static <T> T getFutureResult(Future<T> future, long timeout, TimeUnit unit, String timeoutMessage) {
        try {
            return future.get(timeout, unit);
        } catch (TimeoutException e) {
            future.cancel(true);
            log.warn(timeoutMessage);
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new SednoSystemException(e);
        } catch (ExecutionException e) {
            throw rethrow(e);
        }
    }

    private static RuntimeException rethrow(ExecutionException e) {
        if (e.getCause() instanceof RuntimeException) {
            return (RuntimeException) e.getCause();
        }
        return new SednoSystemException(e);
    }
}
