/*
 * Runs a Callable and logs at info level before and after it, tagged with the context id and
 * service name, including the elapsed milliseconds; a failure is logged at error level and
 * rethrown unchecked.
 */
package pl.edu.sybeto.sedno.opisim.utils;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the LogCaller interface.
 */
public class LogCallerImpl implements LogCaller {
    private final static Logger logger = LoggerFactory.getLogger(LogCallerImpl.class);

    @Override
    public <U> U runLogged(MessageContext ctx, Callable<U> callable, String srvName) {
        logger.info(ctx.id()+" Executing service "+srvName+"...");
        try {
            long startTime = System.currentTimeMillis();
            U retVal = callable.call();
            long finishTime = System.currentTimeMillis();
            logger.info(ctx.id()+" Service "+srvName+" finished OK, execution time: "+(finishTime-startTime)+" ms");
            return retVal;
        } catch(Exception e) {
            logger.error(ctx.id()+" Error executing service "+srvName,e);
            // Any exception, checked or not, is wrapped in a RuntimeException whose message has
            // the context id appended, and the original is kept as the cause.
            throw new RuntimeException(e.getMessage()+", msgId: "+ctx.id(), e);
        }
    }
}
