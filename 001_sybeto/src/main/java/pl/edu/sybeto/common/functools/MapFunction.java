package pl.edu.sybeto.common.functools;

/**
 * Very similar to com.google.common.base.Function.
 * The only difference is that it has a different apply() method name, which makes static imports easier
 * in presence of multiple functional interfaces.
 * 
 * 
 */
public interface MapFunction<T, U> {

	/**
	 * Maps one value to another; FuncTools adapts Guava functions to this.
	 */
	U apply(T value);
}
