/*
 * Runtime-retained marker annotation for fields; it has no attributes, so only its presence
 * matters.
 */
package pl.edu.sybeto.sedno.model.format;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BackwardDateFormat {

}
