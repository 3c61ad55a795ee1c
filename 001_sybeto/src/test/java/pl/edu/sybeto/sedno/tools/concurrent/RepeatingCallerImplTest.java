/*
 * Each test wires a repeating caller with at most two tries over a timeoutable caller and counts
 * attempts in a shared AtomicInteger. The tests check that a timed-out attempt is retried, that
 * two timeouts end in TimeoutException, and that an exception from the callable ends the call
 * after one attempt, wrapped in a RuntimeException.
 */
package pl.edu.sybeto.sedno.tools.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The repeating caller over the timeoutable one, as 004 TimeoutableOpiService uses them. */
public class RepeatingCallerImplTest {

    private TimeoutableCallerImpl timeoutableCaller;
    private RepeatingCallerImpl repeatingCaller;
    /**
     * JUnit 4 creates one instance per test method, so each test starts counting from zero.
     */
    private final AtomicInteger calls = new AtomicInteger();

    @Before
    public void setUp() {
        timeoutableCaller = new TimeoutableCallerImpl("test-caller");
        repeatingCaller = new RepeatingCallerImpl();
        repeatingCaller.setTargetCaller(timeoutableCaller);
        repeatingCaller.setMaxTries(2);
    }

    @After
    public void tearDown() throws Exception {
        // Releases the caller's resources after each test; the callables sleep 5000 ms, far past
        // the 100 to 1000 ms timeouts.
        timeoutableCaller.destroy();
    }

    @Test
    public void callThatTimesOutIsRepeated() throws Exception {
        // The first attempt sleeps 5000 ms and exceeds the 200 ms timeout; the second returns at
        // once, so the count ends at 2.
        String reply = repeatingCaller.call(200, new Callable<String>() {
            @Override
            public String call() throws Exception {
                if (calls.incrementAndGet() == 1) {
                    Thread.sleep(5000); // the first call hangs
                }
                return "reply";
            }
        });

        assertEquals("reply", reply);
        assertEquals(2, calls.get());
    }

    @Test
    public void givesUpAfterMaxTries() throws Exception {
        try {
            repeatingCaller.call(100, new Callable<String>() {
                @Override
                public String call() throws Exception {
                    calls.incrementAndGet();
                    Thread.sleep(5000);
                    return "never";
                }
            });
            fail();
        } catch (TimeoutException e) {
            // The message starts with the configured number of tries, here 2.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Maximum number of tries (2) exceeded"));
        }
        assertEquals(2, calls.get());
    }

    @Test
    public void failureOfTheCallIsNotRepeated() throws Exception {
        try {
            repeatingCaller.call(1000, new Callable<String>() {
                @Override
                public String call() {
                    calls.incrementAndGet();
                    throw new IllegalStateException("remote fault");
                }
            });
            fail();
        } catch (RuntimeException e) {
            // The callable's own exception is the cause; the count stays at 1 because no retry
            // happens.
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
        assertEquals(1, calls.get());
    }
}
