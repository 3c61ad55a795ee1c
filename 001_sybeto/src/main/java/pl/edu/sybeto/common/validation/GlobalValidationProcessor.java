package pl.edu.sybeto.common.validation;

import pl.edu.sybeto.common.message.model.Result;

/**
 * Executes global validation methods 
 */
public interface GlobalValidationProcessor {

	<T> Result process(T object, ValidationContext ctx);
}
