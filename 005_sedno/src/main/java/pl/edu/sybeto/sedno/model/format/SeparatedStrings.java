package pl.edu.sybeto.sedno.model.format;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used for marking (mainly String) properties that present string values of choice. The values are delimited by a delimiter.
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface SeparatedStrings {
	/**
	 * {@link String} or {@link String} array annotated with this annotation can be set in the UI.
	 * Then multiple lines will be visible in an multiline input box.
	 * The delimiter will be used to split the string on the display field.
	 * @return delimiter
	 */
	public String delimiter() default ",";
		
}
