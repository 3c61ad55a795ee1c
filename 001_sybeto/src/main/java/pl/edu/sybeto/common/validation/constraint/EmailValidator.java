package pl.edu.sybeto.common.validation.constraint;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang.StringUtils;

/**
 * Implementation of {@link ConstraintValidator} - checks if the target string is a valid e-mail address.
 */
public class EmailValidator implements ConstraintValidator<Email, String> {

    @Override
    public void initialize(Email constraintAnnotation) {
        // nothing to initialize
    }

    /** Checks the address (null is not valid). */
    public static boolean isValid(String email) {
        return org.apache.commons.validator.routines.EmailValidator.getInstance().isValid(email);
    }

    /** Empty or null is valid here: to require a value use @NotEmpty. */
    @Override
    public boolean isValid(String email, ConstraintValidatorContext context) {
        return StringUtils.isEmpty(email) || isValid(email);
    }
}
