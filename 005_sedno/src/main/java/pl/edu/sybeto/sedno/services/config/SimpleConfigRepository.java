/*
 * Reads and writes single named parameters whose value type is fixed by T.
 */
package pl.edu.sybeto.sedno.services.config;

public interface SimpleConfigRepository<T> {

	public T getParam(String paramName);

	public void saveParam(String paramName, T paramValue);

}
