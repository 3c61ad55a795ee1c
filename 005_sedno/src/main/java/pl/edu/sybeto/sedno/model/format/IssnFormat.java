package pl.edu.sybeto.sedno.model.format;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used for marking (mainly String) properties used for Issn presentation.
 * 
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface IssnFormat {

	/**
	 * {@link String} or {@link String} array annotated with this annotation can be set in the UI.
	 * Then two strings with values: print issn and electronic issn will be build between which the user can choose.
	 * The delimiter will be used to split the string to Print and Electronic Issn, if there is no one - then the user
	 * will not have two choices.
	 * @return delimiter
	 */
	public String delimiter() default ",";
		
}
