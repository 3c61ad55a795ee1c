/*
 * Wraps a nested evaluator and lets through only the first accepted event from each caller
 * location. Repeats from that location are rejected until its key has gone unused for one minute.
 */
package pl.edu.sybeto.common.logback;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.boolex.EvaluationException;
import ch.qos.logback.core.boolex.EventEvaluator;
import ch.qos.logback.core.boolex.EventEvaluatorBase;

import com.google.common.base.Ticker;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

/**
 * Filtruje logi tak by zapobiegac zalewaniu logow przez powtarzajace sie bledy.
 * <p/>
 * Filtr tworzy unikalne klucze skojarzone z wpisami do logu, a nastepnie przepuszcza pierwsze wystapienie 
 * takiego wpisu i odrzuca powtorzenia.
 */
public class ThrottlingEvaluator extends EventEvaluatorBase<ILoggingEvent> {
    private EventEvaluator<ILoggingEvent> nested;
    /**
     * Counts per location key. Because reads and writes both reset the one-minute expiry, a
     * location that logs at least once a minute stays suppressed after its first event.
     */
    private Cache<Object, Integer> cache = CacheBuilder.newBuilder().expireAfterAccess(1, TimeUnit.MINUTES).build();
    private String unknownKey = "Unknown Location";

    public ThrottlingEvaluator() {
        createCache(null);
    }

    /**
     * Package-private constructor that lets a caller supply the Ticker used to measure the cache's
     * expiry.
     */
    ThrottlingEvaluator(Ticker ticker) {
        createCache(ticker);
    }

    private void createCache(Ticker ticker) {
        CacheBuilder<Object, Object> b = CacheBuilder.newBuilder().expireAfterAccess(1, TimeUnit.MINUTES);
        if (ticker != null) {
            b.ticker(ticker);
        }
        // Replaces the cache built in the field initializer.
        cache = b.build();
    }

    @Override
    public boolean evaluate(ILoggingEvent event) throws EvaluationException {
        // The nested evaluator must have been set through setEvaluator before this is called.
        if (nested.evaluate(event)) {
            Object key = eventKey(event);
            Integer n = cache.getIfPresent(key);
            if (n == null) {
                n = 0;
            }
            // The first event from a key reads null, so n is 0, 1 is stored and true is returned;
            // the next event reads 1, stores 2 and returns false.
            cache.put(key, n + 1);
            return n == 0;
        } else {
            return false;
        }
    }

    private Object eventKey(ILoggingEvent event) {
        // The key is the first caller frame, so events from the same source line share a count.
        // Events with no caller data all share unknownKey and are throttled together.
        StackTraceElement[] cd = event.getCallerData();
        return cd.length > 0 ? cd[0] : unknownKey;
    }

    public void setEvaluator(EventEvaluator<ILoggingEvent> nested) {
        this.nested = nested;
    }
}
