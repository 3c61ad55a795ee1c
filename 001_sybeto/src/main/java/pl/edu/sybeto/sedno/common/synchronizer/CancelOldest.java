/*
 * Makes room for a rejected task by cancelling the oldest queued one, then resubmitting the new
 * task.
 */
package pl.edu.sybeto.sedno.common.synchronizer;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class CancelOldest implements RejectedExecutionHandler{
    
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        // After shutdown the new task is dropped silently, without an exception.
        if (!e.isShutdown()) {
            Runnable toDiscard = e.getQueue().poll();
            if (toDiscard instanceof Future) {
                Future<?> f = (Future<?>) toDiscard;
                f.cancel(false);
            }
            e.execute(r);
        }
    }

}
