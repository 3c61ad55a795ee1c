/*
 * Spring Validator whose validate only requires the "email" field to be non-blank, rejecting null,
 * empty or whitespace-only values with code field.notEmpty; supports accepts PasswordResetterForm
 * and its subclasses.
 */
package pl.edu.sybeto.sedno.web.validation;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

import pl.edu.sybeto.sedno.services.dto.PasswordResetterForm;

/**
 * Validator for {@link PasswordResetterForm};
 * 
 * 
 */
public class EmailValidator implements Validator {

	@Override
	public boolean supports(Class<?> clazz) {
		return PasswordResetterForm.class.isAssignableFrom(clazz);
	}

	@Override
	public void validate(Object target, Errors errors) {
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "email", "field.notEmpty");

	}

}
