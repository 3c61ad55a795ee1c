/*
 * Runs submitted tasks one at a time, in arrival order, on a worker thread that starts itself in
 * the constructor, and keeps a list of finished results that callers can read through getStatus.
 * Tasks wait in a bounded queue. The worker records the running task and its outcome under this
 * object's monitor, which getStatus and cleanOldDone also take. After each poll, whether or not a
 * task ran, the worker drops finished entries older than the retention period.
 */
package pl.edu.sybeto.sedno.tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.ComputeStatusInfo;

/**
 * Simple FIFO
 */
public class ComputeQueue extends Thread {

    private final Logger logger = LoggerFactory.getLogger(ComputeQueue.class);
    
    /**
     * 7200 minutes is 120 hours, so a finished entry stays listed for five days after its finish
     * time.
     */
    private static final int CLEAN_OLDER_THAN_MINUTES = 7200;
    /**
     * Longest idle wait before the worker checks the done list for old entries.
     */
    private static final int CHECK_FOR_CLEAN_MINUTES = 10;

    public static abstract class Task {
        
        /**
         * Set by nextStep at each change of state (queued, started, finished), so getTime returns
         * the moment of the latest change.
         */
        protected DateTime time;

        public DateTime getTime() {
            return time;
        }

        void nextStep() {
            this.time = new DateTime();
        }
        
        public abstract String getId();

        public abstract void call() throws Exception;

    }
    
    /**
     * Holds at most 100 waiting tasks; put blocks while it is full.
     */
    private BlockingQueue<Task> queue = new ArrayBlockingQueue<Task>(100);
    /**
     * The task now running, or null; read and written only under this object's monitor.
     */
    private Task computing = null;
    
    /**
     * Grows by one entry per finished task until cleanOldDone removes it; the 100 is only the
     * initial capacity.
     */
    private List<ComputeStatusInfo> done = new ArrayList<ComputeStatusInfo>(100);

    public ComputeQueue(String name) {
        super("ComputeQueue : " + name);
        // Field initializers have already run by this point, so the worker sees the queue and done
        // list. run may begin before this constructor returns.
        start();
        logger.warn("Starting " + getName());
    }

    public void put(Task t) {
        try {
            // Stamps the enqueue time shown in the waiting status. If the thread is interrupted
            // while blocked, the task is not added.
            t.nextStep();
            queue.put(t);
        } catch (InterruptedException ex) {
        }
    }
    
    /**
     * Builds a snapshot in a fixed order: waiting tasks, then the running one, then finished ones.
     * It shares the monitor with the worker, so computing cannot change midway.
     */
    public synchronized List<ComputeStatusInfo> getStatus() {
        List<ComputeStatusInfo> result = new ArrayList<ComputeStatusInfo>(queue.size() + done.size());
        for (Task t : queue) {
            result.add(ComputeStatusInfo.waitingStatus(t.getId(), t.getTime()));
        }
        if (computing != null) {
            result.add(ComputeStatusInfo.inProgressStatus(computing.getId(), computing.getTime()));
        }
        result.addAll(done);
        return result;
    }

    @Override
    public void run() {
        try {
            while (true) {
                Task t = queue.poll(CHECK_FOR_CLEAN_MINUTES, TimeUnit.MINUTES); // bounded wait, so old entries get cleaned even when idle
                if (t != null) {
                    Exception e = null;
                    synchronized (this) {
                        computing = t;
                        computing.nextStep();
                    }
                    // call runs outside the lock, so a long task does not block getStatus or
                    // cleanOldDone.
                    try {
                        computing.call();
                    } catch (Exception ee) {
                        e = ee;
                    }
                    synchronized (this) {
                        // A second stamp gives the finish time, which becomes the done entry's
                        // date and later decides when cleanOldDone removes it.
                        computing.nextStep();
                        if (e == null) {
                            done.add(ComputeStatusInfo.doneOkStatus(computing.getId(), computing.getTime()));
                            logger.info("{} : done", computing.getId());
                        } else {
                            done.add(ComputeStatusInfo.doneErrStatus(computing.getId(), e.toString(),
                                    computing.getTime()));
                            logger.warn("{} {}\n{}", new Object[] { e.toString(), e.getMessage(),
                                    StringUtils.join(e.getStackTrace(), '\n') });
                        }
                        computing = null;
                    }
                }
                cleanOldDone();
            }
        } catch (InterruptedException ex) {
            // Interruption during poll is the only way out of the loop.
            logger.warn("Przerwany");
        }
        logger.info("Kończę " + getName());
    }

    public synchronized void cleanOldDone() {
        DateTime cleanTime = new DateTime().minusMinutes(CLEAN_OLDER_THAN_MINUTES);
        Iterator<ComputeStatusInfo> i = done.iterator();
        while (i.hasNext()) {
            ComputeStatusInfo e = i.next();
            // With a retention of 7200 minutes, an entry dated 121 hours ago is removed and one
            // dated 119 hours ago is kept.
            if (cleanTime.isAfter(e.getDate())) {
                i.remove();
            }
        }
    }

}
