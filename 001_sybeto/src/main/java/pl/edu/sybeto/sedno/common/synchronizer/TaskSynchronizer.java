/*
 * Runs Callable tasks on a bounded pool and blocks each caller until its own task finishes, then
 * returns that task's result. Each instance owns one ThreadPoolExecutor, built in the constructor,
 * with maxConcurrentTasks threads and a queue of maxQueueSize tasks. When both are full, the
 * discard policy picks the loser: either the new task is rejected or the oldest queued task is
 * cancelled. The losing caller gets KickedOffException, and synchronized counters record executed
 * and kicked-off tasks.
 */
package pl.edu.sybeto.sedno.common.synchronizer;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.tools.concurrent.CustomizedThreadFactory;

/**
 * This will allow to perform (synchronously) a limited number of Callable tasks, using an internal queue
 * for tasks waiting for processing and an internal task (thread) pool.
 * <p>Allows specifying if new tasks should be discarded or oldest if an internal queue is full.
 *
 */
public class TaskSynchronizer<V> {

    Logger logger = LoggerFactory.getLogger(TaskSynchronizer.class);
    
    public enum DiscardPolicy {
        DISCARD_NEWEST, DISCARD_OLDEST; 
    }

    /**
     * Shared by all instances so each pool, and its thread names, gets a distinct number.
     */
    private static int poolNameCounter = 0;
    private int poolNumber;

    private int maxQueueSize;
    private int maxConcurrentTasks;
    
    private DiscardPolicy discardPolicy;
    
    private ThreadPoolExecutor executorService;

    /**
     * Guarded by this instance's lock through the synchronized increment and getter methods.
     */
    private int executedCount;
    private int kickedOffCount;

    public TaskSynchronizer(int maxConcurrentTasks, int maxQueueSize) {
        this(maxConcurrentTasks, maxQueueSize, DiscardPolicy.DISCARD_NEWEST);
    }

    public TaskSynchronizer(int maxConcurrentTasks, int maxQueueSize, DiscardPolicy discardPolicy) {
        this.discardPolicy = discardPolicy;
        this.maxQueueSize = maxQueueSize;
        this.maxConcurrentTasks = maxConcurrentTasks;
        this.executorService = createExecutorService();
    }
    
    /**
     * One task runs and one waits; a newer request cancels the waiting one, so only the latest
     * queued input gets computed.
     */
    public static <V> TaskSynchronizer<V> newAutocompletionSynchronizer() {
        return new TaskSynchronizer<V>(1, 1, DiscardPolicy.DISCARD_OLDEST);
    }

    /** The execution time may vary depending on the queue length. */
    public V execute(Callable<V> task) throws KickedOffException {
        try {
            logger.info("submitting ["+task+"]");
            Future<V> future = executorService.submit(task);
            // Blocks the calling thread until the task completes, fails or is cancelled.
            V result = future.get();
            incExecutedCount();
            return result;
        } catch (RejectedExecutionException e) {
            incKickedOffCount();
            logger.info("task ["+task+"] was kicked off from waiting queue");
            throw new KickedOffException("task ["+task+"] was kicked off from waiting queue");
        } catch (CancellationException e) {
            incKickedOffCount();
            logger.info("task ["+task+"] was cancelled or kicked off from waiting queue");
            throw new KickedOffException("task ["+task+"] was cancelled or kicked off from waiting queue");
        } catch (Exception e) {
            logger.error("unable to compute a result of ["+task+"], got: "+e.getClass()+" - "+e.getMessage());
            throw new RuntimeException("unable to compute a result of "+task, e);
        }
        
    }

    public synchronized int getExecutedCount() {
        return executedCount;
    }

    public synchronized int getKickedOffCount() {
        return kickedOffCount;
    }

    public int getWaitingCount() {
        return executorService.getQueue().size();
    }

    public int getRunningCount() {
        return executorService.getActiveCount();
    }

    @Override
    public String toString() {
        return "TaskSynchronizer#"+poolNumber+", " +
        		"executed tasks:"+executedCount+", " +
                "kickedOff: "+getKickedOffCount()+", " +
                "waiting: "+getWaitingCount()+", " +
                "running: "+getRunningCount();
    }

    // ------------------------ PRIVATE METHODS --------------------------

    private ThreadPoolExecutor createExecutorService() {
        // Read and incremented together, so each pool gets a distinct number.
        synchronized (TaskSynchronizer.class) {
            poolNumber = poolNameCounter++;
        }
        ThreadFactory threadFactory = new CustomizedThreadFactory("task-synchronizer-pool-" + poolNumber + "-thread", logger);
        // Core and maximum sizes are equal, so extra tasks queue rather than start threads;
        // example: (2, 3) holds two running and three waiting, and a sixth submitted meanwhile is
        // rejected.
        ThreadPoolExecutor tp = new ThreadPoolExecutor(maxConcurrentTasks, maxConcurrentTasks, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(maxQueueSize), threadFactory);
        // Lets even core threads exit after five idle seconds, so an unused synchronizer holds no
        // threads.
        tp.allowCoreThreadTimeOut(true);
        if (DiscardPolicy.DISCARD_OLDEST == discardPolicy) {
            tp.setRejectedExecutionHandler(new CancelOldest());
        }
        return tp;
    }
    
    
    private synchronized void incKickedOffCount() {
        kickedOffCount++;
    }

    private synchronized void incExecutedCount() {
        executedCount++;
    }

}
