package pl.edu.sybeto.sedno.service.candidate;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the main loop of the parallel candidate publication
 * search module. It reads messages from the given queue and passes the data to the
 * given {@link SharedResultUpdater} object.<br/ ><br/ >
 *
 *
 */
public class AggregationTask<T> implements Runnable {
    private Logger logger = LoggerFactory.getLogger(AggregationTask.class);
    /**
     * Caps the messages handled per run, so a producer that never terminates cannot keep the task
     * alive forever.
     */
    private static final int DEFAULT_MAX_LOOP = 1000;
    private static final int DEFAULT_QUEUE_POLL_MS = 1000;

  private final ArrayBlockingQueue<QueueElement<T>> sourceQueue;
  private final SharedResultUpdater<T> sharedResultsUpdater;

  private final int maxLoop;
  private final int queuePollMs;

  public AggregationTask(ArrayBlockingQueue<QueueElement<T>> sourceQueue, SharedResultUpdater<T> sharedResultsUpdater) {
    this.sourceQueue = sourceQueue;
    this.sharedResultsUpdater = sharedResultsUpdater;
    this.maxLoop = DEFAULT_MAX_LOOP;
    this.queuePollMs = DEFAULT_QUEUE_POLL_MS;

  }
  
  public AggregationTask(ArrayBlockingQueue<QueueElement<T>> sourceQueue, SharedResultUpdater<T> sharedResultsUpdater,
      int maxLoop, int queuePollMs) {
    this.sourceQueue = sourceQueue;
    this.sharedResultsUpdater = sharedResultsUpdater;
    this.maxLoop = maxLoop;
    this.queuePollMs = queuePollMs;

  }

  @Override
  public void run() {
    try {
      //a simple safety measure for the case of a coding error somewhere else
      int safety;
      
      // The loop ends on the interrupt flag, after maxLoop iterations, or on a terminating
      // element.
      for (safety = 0 ; !Thread.currentThread().isInterrupted() && safety < maxLoop ; ++safety) {
        QueueElement<T> message = sourceQueue.poll(queuePollMs, TimeUnit.MILLISECONDS);
        // An empty poll only means the sources are silent for now, so polling goes on.
        if (message == null) {
            continue;
        }
        if (message.isTerminating()) {
            break;
        }
        sharedResultsUpdater.update(message.getData());
      }

      // The counter reaches maxLoop only when the limit ended the loop, because break leaves it
      // below.
      if (safety >= maxLoop) {
        logger.error("Probable error in candidate publication search component: the main loop in AggregationTask executed more than " + maxLoop + 
                        " times, exiting");
    }
    if (Thread.currentThread().isInterrupted()) {
      logger.debug("Current thread has the interrupted flag set, finishing normally.");
    }
    } catch (InterruptedException e) {
      logger.info("InterruptedException catched, finishing normally");
    } catch (Exception e) {
      logger.error("Exception catched", e);
    }
  }
}
