package pl.edu.sybeto.common.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Bean with methods marked java bean validation techniques that does global validations
 * 
 * 'Global validation' means complex validation with more than one field, or field and databases access
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface GlobalValidations {
	
	/**
	 * Global validation bean name
	 */
	String beanName() default "";
}
