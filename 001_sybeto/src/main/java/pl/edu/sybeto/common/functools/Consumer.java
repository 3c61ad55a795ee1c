package pl.edu.sybeto.common.functools;

/**
 * Similar to a {@link Function} but does not return anything. Such objects can be used to 
 * consume values one by one.
 * 
 * 
 */
public interface Consumer<T> {

	/** What to do with given consumed object. */
	public void consume(T t);
}
