/*
 * Wraps another TimeoutableCaller and calls it again with the same callable and timeout while it
 * fails with a timeout, up to a set number of tries. Both setters must run before call: without a
 * target the first try throws a NullPointerException, and an unset maxTries stays 0, so the loop
 * is skipped and a TimeoutException is thrown at once. Other exceptions from the target are not
 * retried and pass straight out.
 */
package pl.edu.sybeto.sedno.tools.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Uses target caller to perform its task. Re-calls subsequent methods
 * while NoRollbackTimeoutException or TimeoutException
 * are catched.
 * 
 * 
 */
public class RepeatingCallerImpl implements TimeoutableCaller {
	
	private static final Logger logger = LoggerFactory.getLogger(RepeatingCallerImpl.class);
	
	private TimeoutableCaller targetCaller;
	/**
	 * Kept between 1 and 10 by setMaxTries; with 3, a target that always times out is called three
	 * times before giving up.
	 */
	private int maxTries;
	
	
	public <T> T call(int timeoutMs, Callable<T> argument) throws TimeoutException {
		
		int numberOfTries = 0;
		Exception lastException = null;
		
		while (numberOfTries < maxTries) {
			numberOfTries++;
			try {
				logger.debug("Calling target caller with timeout " + timeoutMs + " ms...");
				return targetCaller.call(timeoutMs, argument);
				
			} catch (TimeoutException e) {
				logger.warn("TimeoutException catched while calling target caller", e);
				lastException = e;
				
			} catch (NoRollbackTimeoutException e) {
				logger.warn("NoRollbackTimeoutException catched while calling target caller", e);
				lastException = e;
			}
		}
		
		String errMsg = "Maximum number of tries (" + maxTries + ") exceeded, giving up.";
		if (lastException != null) {
			errMsg = errMsg + " Last exception was: " + lastException.getClass().getName() + ": " + lastException.getMessage();
		}
		
		logger.debug(errMsg);
		throw new TimeoutException(errMsg);
	}
	
	public void setTargetCaller(TimeoutableCaller targetCaller) {
		this.targetCaller = targetCaller;
	}
	
	public void setMaxTries(int maxTries) {
		if (maxTries < 1 || maxTries > 10) {
			// it's a programming error, no need to use a custom exception class
			throw new RuntimeException("maxTries must be between 1 and 10 (incl.)");
		}
		this.maxTries = maxTries;
	}

}
