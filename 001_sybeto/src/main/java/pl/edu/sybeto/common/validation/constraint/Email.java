/*
 * Bean Validation constraint on methods, fields or other annotations, kept at runtime so the
 * validator can read it and run EmailValidator on the string.
 */
package pl.edu.sybeto.common.validation.constraint;

import static java.lang.annotation.ElementType.ANNOTATION_TYPE;
import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated string must be a valid e-mail address (or empty); checked by {@link EmailValidator}.
 */
@Documented
@Constraint(validatedBy = EmailValidator.class)
@Target({ METHOD, FIELD, ANNOTATION_TYPE })
@Retention(RUNTIME)
public @interface Email {

    // Braces make the text a key that the message interpolator looks up in the message bundle.
    String message() default "{validation.email.invalid}";

    // An empty groups array puts the constraint in the Default group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
