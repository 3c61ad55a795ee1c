package pl.edu.sybeto.common.validation;

import pl.edu.sybeto.common.message.model.Result;

/**
 * Executes simple and global validations
 */
public interface GeneralValidator {
	<T> Result validate(T object, ValidationContext ctx);
}
