/*
 * Tests the expected queueing of a TaskSynchronizer that has one running slot and one waiting
 * slot, where a surplus task fails with KickedOffException. With the autocompletion factory the
 * older waiting task is evicted; with the (1, 1) constructor the newest arrival is rejected. Each
 * test starts every call on its own pooled thread and parks the first task on a shared latch. It
 * polls the counts into a known state before each next submission, then releases the latch and
 * checks the results.
 */
package pl.edu.sybeto.sedno.common.synchronizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;

public class TaskSynchronizerTest {

    private final ExecutorService callers = Executors.newCachedThreadPool();
    /**
     * Shared by every blockingTask, so one countDown frees all of them at once.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @After
    public void tearDown() {
        // Opening the latch first lets any task still parked on it return normally, rather than
        // relying only on the interruption from shutdownNow.
        release.countDown();
        callers.shutdownNow();
    }

    @Test
    public void autocompletionKeepsOnlyTheNewestWaitingTask() throws Exception {
        TaskSynchronizer<String> synchronizer = TaskSynchronizer.newAutocompletionSynchronizer();

        Future<String> running = submit(synchronizer, blockingTask("a"));
        // Waiting for the counts between submissions fixes the order in which tasks reach the
        // synchronizer; otherwise the caller threads could race and "ab" might not be the waiting
        // one.
        awaitTrue(synchronizer, 1, 0);
        Future<String> evicted = submit(synchronizer, task("ab"));
        awaitTrue(synchronizer, 1, 1);
        Future<String> newest = submit(synchronizer, task("abc"));

        // Checked while "a" still holds the running slot, so "ab" can only have been kicked off by
        // the arrival of "abc".
        assertKickedOff(evicted);
        release.countDown();
        assertEquals("a", running.get());
        assertEquals("abc", newest.get());
        // Two executed ("a" and "abc") and one kicked off ("ab").
        assertEquals(2, synchronizer.getExecutedCount());
        assertEquals(1, synchronizer.getKickedOffCount());
    }

    @Test
    public void discardNewestRejectsTheTaskThatFindsTheQueueFull() throws Exception {
        TaskSynchronizer<String> synchronizer = new TaskSynchronizer<String>(1, 1);

        Future<String> running = submit(synchronizer, blockingTask("a"));
        awaitTrue(synchronizer, 1, 0);
        Future<String> waiting = submit(synchronizer, task("ab"));
        awaitTrue(synchronizer, 1, 1);

        // With 1 running and 1 waiting, "abc" finds the queue full and is rejected itself, while
        // "ab" keeps its place and still runs.
        assertKickedOff(submit(synchronizer, task("abc")));
        release.countDown();
        assertEquals("a", running.get());
        assertEquals("ab", waiting.get());
    }

    private Callable<String> task(final String value) {
        return new Callable<String>() {
            @Override
            public String call() {
                return value;
            }
        };
    }

    private Callable<String> blockingTask(final String value) {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                release.await();
                return value;
            }
        };
    }

    /** Runs synchronizer.execute(task) on its own thread, as concurrent web requests do. */
    private Future<String> submit(final TaskSynchronizer<String> synchronizer, final Callable<String> task) {
        return callers.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return synchronizer.execute(task);
            }
        });
    }

    /**
     * Polls every 10 ms for up to 500 rounds (about 5 s), then asserts anyway, so a timeout fails
     * showing the actual counts.
     */
    private void awaitTrue(TaskSynchronizer<String> synchronizer, int running, int waiting) throws InterruptedException {
        for (int i = 0; i < 500 && (synchronizer.getRunningCount() != running || synchronizer.getWaitingCount() != waiting); i++) {
            Thread.sleep(10);
        }
        assertEquals(running, synchronizer.getRunningCount());
        assertEquals(waiting, synchronizer.getWaitingCount());
    }

    /**
     * Expects get to fail with ExecutionException caused by KickedOffException; if the future
     * returns a value, fail() raises an AssertionError, which the catch does not swallow.
     */
    private void assertKickedOff(Future<String> result) throws InterruptedException {
        try {
            result.get();
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof KickedOffException);
        }
    }
}
