package pl.edu.sybeto.sedno.service.config;

/**
 * A simple configuration parameter with a default value.
 * @param <T>
 */
public interface SimpleConfigParam<T> {

	/**
	 * Return the parameter (either stored in the repo or default)
	 */
	T getParam();

	/**
	 * Saves the param in the repo
	 */
	void saveParam(T paramValue);

}
