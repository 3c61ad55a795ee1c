/*
 * Passes on, as NEUTRAL, only events logged from background threads and denies the rest.
 */
package pl.edu.sybeto.common.logback;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

import pl.edu.sybeto.common.quartz.QuartzAssistant;

/**
 * Zezwala na logowanie zdarzen zgenerowanych przez watki w tle; pozostale zdarzenia odrzuca.
 */
public class DaemonFilter extends Filter<ILoggingEvent> {

    /**
     * The order of checks matters. Threads named with startStop or http are rejected first, then
     * events from loggers named after QuartzAssistant. Next, any thread whose name contains quartz
     * is accepted even if it is not a daemon thread, and otherwise the daemon flag decides. The
     * current thread is inspected, not the thread recorded in the event.
     */
    public static boolean isDaemon(ILoggingEvent event) {
        String tName = Thread.currentThread().getName();
        if (tName.contains("startStop")) {
            return false;
        }
        if (tName.contains("http")) {
            return false;
        }
        if (event.getLoggerName().contains(QuartzAssistant.class.getSimpleName())) {
            return false;
        }
        if (tName.contains("quartz")) {
            return true;
        }
        return Thread.currentThread().isDaemon();
    }

    @Override
    public FilterReply decide(ILoggingEvent event) {
        if (isDaemon(event)) {
            return FilterReply.NEUTRAL;
        } else {
            return FilterReply.DENY;
        }
    }
}
