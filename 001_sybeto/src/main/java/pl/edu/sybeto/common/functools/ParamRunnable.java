package pl.edu.sybeto.common.functools;

/** 
 * Similar to {@link Runnable} but accepting a parameter.
 *
 */
public interface ParamRunnable<T> {

	/**
	 * Unlike Runnable.run, may throw checked exceptions to the caller.
	 */
	public void run(T t) throws Exception;
}
