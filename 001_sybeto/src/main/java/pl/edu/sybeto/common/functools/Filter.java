/*
 * Single-method test that FuncTools uses to keep or drop elements.
 */
package pl.edu.sybeto.common.functools;

public interface Filter<T> {

	public boolean check(T t);
}
