/*
 * Marker annotation with no attributes, kept at runtime so reflection can find it on methods,
 * fields or parameters.
 */
package pl.edu.sybeto.sedno.model.format;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface DOIFormat {
	
}
