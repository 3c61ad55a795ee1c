package pl.edu.sybeto.common.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Validation groups a global validation method belongs to
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Groups {

	// Compared with the context groups before validate* methods run. A method belonging to none of
	// them is skipped.
	Class<?>[] value();
}
