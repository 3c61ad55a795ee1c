package pl.edu.sybeto.common.validation;

import pl.edu.sybeto.common.message.model.Result;

/**
 * Executes simple valdations (java bean validation techniques)
 */
public interface SimpleValidationProcessor {

	/**
	 * Check given object with java bean validation, using the groups of the given context.
	 */
    <T> Result process(T object, ValidationContext ctx);
}
