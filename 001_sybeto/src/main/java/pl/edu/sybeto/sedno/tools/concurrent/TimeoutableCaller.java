package pl.edu.sybeto.sedno.tools.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

/**
 * <p>
 * A simple interface for about-to-die-or-hang remote worker operations.
 * Callable is given to call method. Implementators must call
 * <code>call</code> method of the Callable asynchronously, so that
 * caller's thread waits at most timeoutMs milliseconds.
 * <br/>
 * TimeoutException is usualy thrown when timeout is exceeded, but
 * there are no problems with Callable (e.g. there is a temporary network
 * problem). Maybe there is no point in re-calling the method.
 * <br/>
 * NoRollbackTimeoutException is thrown when timeout is exceeded and it is
 * reasonable to re-try calling the callable (e.g. remote webservice response
 * was not returned because it is busy).
 * </p>
 * 
 * <p>
 * If the call you passed in ignores interruption, it may remain blocked
 * forever. There is a JVM limit on the number of threads and you can run
 * out of them after using many "hanging" callable objects. 
 * <br/>
 * If you have a possibility to prevent the call initiator (e.g. your remote
 * service) to hang, the best scenario would be to pass a Callable that will
 * finish by itself.
 * </p>
 * 
 *
 */
public interface TimeoutableCaller {

	/**
	 * Implementations may narrow the throws clause; TimeoutableCallerImpl throws only
	 * NoRollbackTimeoutException. The caller's wait is bounded by timeoutMs, but the callable
	 * itself may keep running.
	 */
	public abstract <T> T call(int timeoutMs, Callable<T> argument) throws TimeoutException, NoRollbackTimeoutException;

}
